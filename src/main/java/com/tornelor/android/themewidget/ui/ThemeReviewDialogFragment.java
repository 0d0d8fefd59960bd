/*
 * Decides, each time a theme is applied, whether to ask the user to review it, and shows a
 * full-screen dialog that offers the market page, "later" or "never". isNeedsReview is a static
 * check run outside the dialog. It reads the stored review record for the package, increments the
 * apply count and writes the record back. It reports true on every third application while the
 * stored status is neither reviewed nor never, and only on the Google Play build. The dialog takes
 * its theme from the arguments and records the tapped choice in mReviewStatus. On dismiss it
 * stores that choice, sends an analytics event and delivers RESULT_OK to the host activity through
 * a pending result.
 */
package com.tornelor.android.themewidget.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornelor.android.themewidget.R;
import com.tornelor.android.themewidget.database.AsDbAccess;
import com.tornelor.android.themewidget.database.TableReviewStatus;
import com.tornelor.android.themewidget.entity.ThemeInfo;
import com.tornelor.android.themewidget.model.MarketType;
import com.tornelor.android.themewidget.util.AsUtils;
import com.tornelor.android.themewidget.util.Constants;
import com.tornelor.android.themewidget.util.Log;
import com.tornelor.android.themewidget.util.SearchBrowser;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * テーマレビュー画面
 */
public class ThemeReviewDialogFragment extends DialogFragment {
    /**
     * Bundle key under which newInstance stores the ThemeInfo that onCreateDialog reads back.
     */
    private static final String ARGS_KEY_THEME = "theme";

    private static final String TAG = ThemeReviewDialogFragment.class.getSimpleName();

    private ThemeInfo mTheme;
    /**
     * Choice the user made in the dialog. onCreateDialog starts it as LATER, so a dismiss with no
     * button tap, such as the back key, is stored as "later".
     */
    private int mReviewStatus;

    /**
     * 適用回数を1加算して、レビュー画面が表示されるか確認する。<br>
     * 加算後の回数が3の倍数の場合に画面表示
     * 
     * @param packageName 設定されたテーマのパッケージ名
     * @return true:レビュー画面表示
     */
    public static boolean isNeedsReview(final Context context, final String packageName) {
        Log.d(TAG, "checkReviewDialog : packageName is " + packageName);
        boolean isShow = false;
        // Google Play 以外ではレビュー画面を表示しない
        if (MarketType.getMarketType() != MarketType.GOOGLE_PLAY) {
            // Returns before any database access, so on other markets the apply count is neither
            // read nor advanced.
            return isShow;
        }

        // Null when the package has no record yet. In that case no dialog is shown and a new
        // record is written below.
        TableReviewStatus status = AsDbAccess.getReviewStatus(context, packageName);
        if (status != null) {
            // 3の倍数回
            if ((status.mChangeCount + 1) % 3 == 0) {
                // レビュー済み・もうレビューしないが選ばれていないか確認
                if (status.mStatus != Constants.REVIEW_STATUS_REVIEWED
                        && status.mStatus != Constants.REVIEW_STATUS_NEVER) {
                    Log.v(TAG, "checkReviewDialog : Count " + (status.mChangeCount + 1) + " Status is "
                            + status.mStatus);
                    isShow = true;
                }
            }
        }
        // With no record the count starts at 1, so the first prompt comes on the third call:
        // stored 2 becomes 3.
        final int count = (status != null) ? status.mChangeCount + 1 : 1;
        // Keeps any existing status so that counting never resets a reviewed or never choice. New
        // records start as NONE.
        final int reviewStatus = (status != null) ? status.mStatus : Constants.REVIEW_STATUS_NONE;
        final TableReviewStatus updateStatus = new TableReviewStatus(packageName, count, reviewStatus);
        // The write happens whether or not the dialog is shown, so every call advances the count;
        // calling this twice per application would count twice.
        AsDbAccess.updateReviewStatus(context, updateStatus);

        return isShow;
    }

    /**
     * The theme travels in the arguments bundle rather than a field, so onCreateDialog can still
     * read it after the fragment is recreated.
     */
    public static ThemeReviewDialogFragment newInstance(final ThemeInfo theme) {
        final Bundle args = new Bundle();

        args.putParcelable(ARGS_KEY_THEME, theme);

        final ThemeReviewDialogFragment dialog = new ThemeReviewDialogFragment();
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * レビュー画面を表示するダイアログを生成
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d(TAG, "makeReviewDialog");
        // Requires the fragment to have been built by newInstance; otherwise getArguments()
        // returns null here.
        mTheme = getArguments().getParcelable(ARGS_KEY_THEME);
        Log.d(TAG, "packageName: " + mTheme.packageName);

        // カスタムダイアログの取得
        final Dialog dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();
        // requestFeature must run before setContentView, because Android rejects feature requests
        // once content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.theme_review_dialog);

        mReviewStatus = Constants.REVIEW_STATUS_LATER;
        // 表示回数をカウント
        EasyTracker.getInstance(getActivity()).send(
                MapBuilder.createEvent("review show", mTheme.packageName, null, null).build());

        // プレビュー画像表示
        final ImageView previewImage = (ImageView) dialog.findViewById(R.id.review_dialog_preview);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes the preview bytes of the passed theme, so mTheme.preview must be set. The bitmap
        // is then scaled to PREVIEW_WIDTH by PREVIEW_HEIGHT before it is shown.
        final Bitmap src = BitmapFactory.decodeByteArray(mTheme.preview, 0, mTheme.preview.length, options);
        final Bitmap scaled = AsUtils.createScale(getActivity(), src,
                Constants.PREVIEW_WIDTH, Constants.PREVIEW_HEIGHT);
        previewImage.setImageBitmap(scaled);

        final LinearLayout sureImage = (LinearLayout) dialog.findViewById(R.id.review_dialog_sure);
        sureImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Market画面に移動
                mReviewStatus = Constants.REVIEW_STATUS_REVIEWED;
                // The status is set before dismissing because onDismiss reads it to decide what to
                // store. The market URI opens the details page for this theme's package.
                new SearchBrowser(getActivity()).startBrowser(Uri.parse("market://details?id="
                        + mTheme.packageName));
                // Dismissing triggers onDismiss. The state-loss variant avoids an exception if the
                // activity has already saved its state.
                dismissAllowingStateLoss();
            }
        });
        final TextView laterImage = (TextView) dialog.findViewById(R.id.review_dialog_later);
        laterImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 後でレビューする
                mReviewStatus = Constants.REVIEW_STATUS_LATER;
                dismissAllowingStateLoss();
            }
        });
        final TextView neverImage = (TextView) dialog.findViewById(R.id.review_dialog_naver);
        neverImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // もうレビューしない
                mReviewStatus = Constants.REVIEW_STATUS_NEVER;
                dismissAllowingStateLoss();
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d(TAG, "[onDismiss] mReviewDialogDismiss mReviewStatus: %d", mReviewStatus);
        final Activity activity = getActivity();
        // When the fragment is detached, nothing is stored, no event is sent and no result reaches
        // the activity.
        if (activity == null) {
            Log.w(TAG, "[onDismiss] activity is null.");
            return;
        }
        AsDbAccess.updateReviewStatus(activity, new TableReviewStatus(mTheme.packageName, -1, mReviewStatus));
        String status;
        // Maps the status to a label for the analytics event; any unknown value is labeled "None".
        switch(mReviewStatus) {
        case Constants.REVIEW_STATUS_NONE:
            status = "None";
            break;
        case Constants.REVIEW_STATUS_REVIEWED:
            status = "Reviewd";
            break;
        case Constants.REVIEW_STATUS_LATER:
            status = "Later";
            break;
        case Constants.REVIEW_STATUS_NEVER:
            status = "Naver";
            break;
        default:
            status = "None";
            break;
        }
        EasyTracker.getInstance(activity).send(
                MapBuilder.createEvent("review tap", mTheme.packageName, status, null).build());
        // createPendingResult delivers to the activity's onActivityResult using the target request
        // code, which is 0 unless setTargetFragment supplied one. FLAG_ONE_SHOT allows the intent
        // to be sent only once.
        final PendingIntent pendingResult = activity.createPendingResult(getTargetRequestCode(),
                new Intent(), PendingIntent.FLAG_ONE_SHOT);
        try {
            // send RESULT_OK for calling startActivityForResult
            pendingResult.send(Activity.RESULT_OK);
        } catch (PendingIntent.CanceledException e) {
            Log.w(TAG, "PendingIntent#send error.", e);
            // If the result cannot be delivered, the activity is finished instead of waiting for a
            // result that will not arrive.
            activity.finish();
        }
    }
}
