/*
 * List row for a suggested keyword, with an edit button. setKeyword stores and shows the keyword,
 * and a tap on the button passes the stored keyword to the listener, if one is set.
 */
package com.tornelor.android.themewidget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornelor.android.themewidget.R;

public class KeywordSuggestItemView extends LinearLayout {

    private String mKeyword;
    private TextView mTitleTextView;
    private ImageButton mEditButton;
    private OnClickListener mListener;

    private View.OnClickListener mEditButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mListener != null) {
                // The keyword is read at tap time, so a recycled row reports the last keyword
                // bound to it, or null if none was bound yet.
                mListener.onClickEdit(mKeyword);
            }
        }
    };

    public KeywordSuggestItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
        mTitleTextView.setText(keyword);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTitleTextView = (TextView) findViewById(R.id.keyword_suggest_item_text_view);
        mEditButton = (ImageButton) findViewById(R.id.keyword_suggest_item_edit_button);

        // A focusable button inside a list row would stop the row itself from receiving item
        // clicks, so focus is turned off here.
        mEditButton.setFocusable(false);

        mEditButton.setOnClickListener(mEditButtonClickListener);
    }

    public interface OnClickListener {
        public void onClickEdit(String keyword);
    }
}
