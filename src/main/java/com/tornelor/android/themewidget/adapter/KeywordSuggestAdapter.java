/*
 * Shows a list of keyword strings, each in a recycled KeywordSuggestItemView, and passes that
 * view's edit clicks on to one listener set on the adapter. Every row gets the same inner
 * listener, which reads mListener when a click happens. A call to setListener therefore also
 * reaches rows already on screen, without binding them again.
 */
package com.tornelor.android.themewidget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.tornelor.android.themewidget.R;
import com.tornelor.android.themewidget.ui.KeywordSuggestItemView;
import com.tornelor.android.themewidget.util.Log;

import java.util.List;

public class KeywordSuggestAdapter extends ArrayAdapter<String> {
	private final static String TAG = "AsHistoryAdapter";

	public static interface OnClickListener {
		void onClickEdit(String keyword);
	}

	private LayoutInflater mInflater;
	private OnClickListener mListener;

	public KeywordSuggestAdapter(Context context, List<String> stringList) {
		super(context, R.layout.keyword_suggest_item_view, stringList);
		Log.d(TAG, "AsHistoryAdapter : ");

		// The inflater is kept so getView can build its own row views in place of ArrayAdapter's
		// default TextView binding.
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setListener(OnClickListener listener) {
		mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "getView : position is " + position + " convertView is " + convertView);
		KeywordSuggestItemView keywordSuggestItemView;

		if (convertView == null) {
			keywordSuggestItemView = (KeywordSuggestItemView) mInflater
					.inflate(R.layout.keyword_suggest_item_view, null);
		} else {
			// A recycled view is cast straight to KeywordSuggestItemView, so the list must only
			// hand back rows this adapter created.
			keywordSuggestItemView = (KeywordSuggestItemView) convertView;
		}

		String keyword = getItem(position);
		keywordSuggestItemView.setKeyword(keyword);
		keywordSuggestItemView.setListener(mEditClickListener);

		return keywordSuggestItemView;
	}

	/**
	 * mListener is checked at click time, so clicks are dropped before setListener is called or
	 * after it is set to null.
	 */
	private KeywordSuggestItemView.OnClickListener mEditClickListener = new KeywordSuggestItemView.OnClickListener() {

		@Override
		public void onClickEdit(String keyword) {
			if (mListener != null) {
				mListener.onClickEdit(keyword);
			}
		}
	};
}
