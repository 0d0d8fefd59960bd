/*
 * Shows the search history as an expandable list with at most one group: a header view with an
 * all-delete action, whose children are the history entries in list order. The data, the delete
 * button drawable and the outer listener come in through setters. getChildView reads all three
 * each time it binds a row. Clicks from the header and from the rows go through two inner
 * listeners, which forward them to the single outer listener only when one is set.
 */
package com.tornelor.android.themewidget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.tornelor.android.themewidget.R;
import com.tornelor.android.themewidget.database.TableSearchHistory;
import com.tornelor.android.themewidget.ui.SearchHistoryGroupView;
import com.tornelor.android.themewidget.ui.SearchHistoryItemView;

import java.util.List;

public class SearchHistoryAdapter extends BaseExpandableListAdapter {

	public static interface OnClickListener {
		void onClickAllDelete();

		void onClickDelete(TableSearchHistory tableSearchHistory);

		void onClickEdit(TableSearchHistory tableSearchHistory);
	}

	private LayoutInflater mLayoutInflater;
	private Drawable mDeleteButtonDrawable;
	private OnClickListener mListener;
	/**
	 * Stored as the reference passed to setSearchHistories; a null list and an empty list both
	 * produce no group.
	 */
	private List<TableSearchHistory> mSearchHistories;

	public SearchHistoryAdapter(Context context) {
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setListener(OnClickListener listener) {
		mListener = listener;
	}

	public void setSearchHistories(List<TableSearchHistory> tableSearchHistories) {
		mSearchHistories = tableSearchHistories;
	}

	public void setDeleteButtonDrawable(Drawable deleteButtonDrawable) {
		mDeleteButtonDrawable = deleteButtonDrawable;
	}

	@Override
	public int getGroupCount() {
		// Null or empty data hides the header as well. Otherwise there is exactly one group, e.g.
		// 3 entries give 1 group with 3 children.
		if (mSearchHistories == null || mSearchHistories.isEmpty()) {
			return 0;
		}
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// groupPosition is ignored because there is only ever one group, so the child count is
		// simply the list size.
		if (mSearchHistories == null) {
			return 0;
		}
		return mSearchHistories.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// 処理なし
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition indexes the list directly, so it must be below getChildrenCount and the
		// list must be non-null.
		return mSearchHistories.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so an id names a row slot, not a particular history entry.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		SearchHistoryGroupView searchHistoryGroupView;

		if (convertView == null) {
			searchHistoryGroupView = (SearchHistoryGroupView) mLayoutInflater
					.inflate(R.layout.search_history_group_view, null);
		} else {
			searchHistoryGroupView = (SearchHistoryGroupView) convertView;
		}
		// The listener is set on every bind, including on recycled header views.
		searchHistoryGroupView.setListener(mGroupViewClickListener);

		return searchHistoryGroupView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		SearchHistoryItemView searchHistoryItemView;

		if (convertView == null) {
			searchHistoryItemView = (SearchHistoryItemView) mLayoutInflater
					.inflate(R.layout.search_history_item_view, null);
		} else {
			searchHistoryItemView = (SearchHistoryItemView) convertView;
		}

		// Each row gets its entry, the shared listener and the drawable. Clicks come back from the
		// row with a TableSearchHistory, which is forwarded unchanged.
		searchHistoryItemView.setSearchHistory(mSearchHistories.get(childPosition));
		searchHistoryItemView.setListener(mItemViewClickListener);
		searchHistoryItemView.setDeleteButtonImageDrawable(mDeleteButtonDrawable);

		return searchHistoryItemView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Header listener; it forwards the all-delete click only while mListener is non-null.
	 */
	private SearchHistoryGroupView.OnClickListener mGroupViewClickListener = new SearchHistoryGroupView.OnClickListener() {

		@Override
		public void onClickAllDelete() {
			if (mListener != null) {
				mListener.onClickAllDelete();
			}
		}
	};

	/**
	 * One listener shared by all rows. It forwards delete and edit with the entry the row reports
	 * and drops both while mListener is null.
	 */
	private SearchHistoryItemView.OnClickListener mItemViewClickListener = new SearchHistoryItemView.OnClickListener() {

		@Override
		public void onClickDelete(TableSearchHistory tableSearchHistory) {
			if (mListener != null) {
				mListener.onClickDelete(tableSearchHistory);
			}
		}

		@Override
		public void onClickEdit(TableSearchHistory tableSearchHistory) {
			if (mListener != null) {
				mListener.onClickEdit(tableSearchHistory);
			}
		}
	};
}
