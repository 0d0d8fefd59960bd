/*
 * Header for the search history group. Its clear-all button calls the listener's onClickAllDelete
 * when a listener is set. The button is found in onFinishInflate, so the layout must contain it as
 * an ImageButton.
 */
package com.tornelor.android.themewidget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.tornelor.android.themewidget.R;

public class SearchHistoryGroupView extends LinearLayout {

    private ImageButton mAllDeleteButton;
    private OnClickListener mListener;

    private View.OnClickListener mAllDeleteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onClickAllDelete();
            }
        }
    };

    public SearchHistoryGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mAllDeleteButton = (ImageButton) findViewById(R.id.search_history_group_all_clear_button);

        // Made unfocusable so the button does not take focus away from the list row that contains
        // it.
        mAllDeleteButton.setFocusable(false);

        mAllDeleteButton.setOnClickListener(mAllDeleteButtonClickListener);
    }

    public interface OnClickListener {
        public void onClickAllDelete();
    }
}
