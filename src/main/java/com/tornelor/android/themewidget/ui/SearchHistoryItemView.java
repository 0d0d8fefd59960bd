/*
 * List row for one saved search. setSearchHistory stores the record and shows its search word, and
 * the delete and edit buttons pass that stored record to the listener when one is set.
 * onFinishInflate must have run before setSearchHistory or setDeleteButtonImageDrawable, because
 * both use the views it finds.
 */
package com.tornelor.android.themewidget.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornelor.android.themewidget.R;
import com.tornelor.android.themewidget.database.TableSearchHistory;

public class SearchHistoryItemView extends LinearLayout {

    private TableSearchHistory mSearchHistory;
    private TextView mTitleTextView;
    private ImageButton mDeleteButton;
    private ImageButton mEditButton;
    private OnClickListener mListener;

    /**
     * Both button handlers read the record at tap time, so after a recycled row is rebound they
     * report the newest record, or null if none was bound yet.
     */
    private View.OnClickListener mDeleteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onClickDelete(mSearchHistory);
            }
        }
    };

    private View.OnClickListener mEditButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onClickEdit(mSearchHistory);
            }
        }
    };

    public SearchHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    public TableSearchHistory getSearchHistory() {
        return mSearchHistory;
    }

    public void setSearchHistory(TableSearchHistory searchHistory) {
        mSearchHistory = searchHistory;
        mTitleTextView.setText(searchHistory.searchWord);
    }

    /**
     * Lets the caller swap the delete icon without changing how clicks are handled.
     */
    public void setDeleteButtonImageDrawable(Drawable drawable) {
        mDeleteButton.setImageDrawable(drawable);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTitleTextView = (TextView) findViewById(R.id.search_history_item_text_view);
        mDeleteButton = (ImageButton) findViewById(R.id.search_history_item_delete_button);
        mEditButton = (ImageButton) findViewById(R.id.search_history_item_edit_button);

        // Both buttons are made unfocusable so the list row can still be clicked as a whole.
        mDeleteButton.setFocusable(false);
        mEditButton.setFocusable(false);

        mDeleteButton.setOnClickListener(mDeleteButtonClickListener);
        mEditButton.setOnClickListener(mEditButtonClickListener);
    }

    public interface OnClickListener {
        public void onClickDelete(TableSearchHistory searchHistory);

        public void onClickEdit(TableSearchHistory searchHistory);
    }
}
