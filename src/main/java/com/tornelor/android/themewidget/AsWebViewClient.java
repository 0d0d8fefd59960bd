/*
 * A WebViewClient that hands every tapped link to whatever app handles ACTION_VIEW instead of
 * loading it in the WebView, and can show a loading animation while a page loads. The animation
 * only appears after setLoadAnimation has been given a drawable, a frame and an image. Until then
 * mLoading is null and the page callbacks only log. The image is added to the frame when a page
 * starts and removed when it finishes or fails.
 */
package com.tornelor.android.themewidget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tornelor.android.themewidget.util.Log;

public class AsWebViewClient extends WebViewClient
{
	private static final String TAG = "AsWebViewClient";
	/**
	 * Null means no animation; mFrame and mImage are used only when this is non-null, so
	 * setLoadAnimation should set all three together.
	 */
	private AnimationDrawable mLoading;
	private Context mContext;
	private FrameLayout mFrame;
	private ImageView mImage;
	
	public AsWebViewClient(Context context)
	{
		Log.d(TAG, "AsWebViewClient : ");
		mContext = context;
	}

	public void setLoadAnimation(AnimationDrawable loading, FrameLayout frame, ImageView image)
	{
		mLoading = loading;
		mFrame = frame;
		mImage = image;
	}

	// リンクタップ時の処理
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.d(TAG, "shouldOverrideUrlLoading : url is " + url);

		Uri uri = Uri.parse(url);

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK lets the start succeed even when mContext is not an Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No app handles the link, so the tap does nothing.
			Log.w(TAG, "shouldOverrideUrlLoading : no activity for " + url);
		}
		// Returning true keeps the WebView from loading the URL itself, even when no app could
		// open it.
		return true;
	}

	// pageに読込開始時の処理
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		Log.d(TAG, "onPageStarted : url is " + url + " webview is " + view);

		// The isRunning check keeps a second start before a finish from adding the same image
		// again, which addView rejects while the view already has a parent.
		if (mLoading != null && !mLoading.isRunning())
		{
			mFrame.addView(mImage);
			mLoading.start();
		}
	}

	// pageにロード完了時の処理
	@Override
	public void onPageFinished(WebView view, String url)
	{
		Log.d(TAG, "onPageFinished : url is " + url + " webview is " + view);

		if (mLoading != null)
		{
			mLoading.stop();
			mFrame.removeView(mImage);
		}
	}

	// エラー時の処理
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		Log.e(TAG, "onReceivedError : view is " + view);
		Log.e(TAG, "onReceivedError : errorCode is " + errorCode);
		Log.e(TAG, "onReceivedError : description is " + description);
		Log.e(TAG, "onReceivedError : failingUrl is " + failingUrl);

		// Clears the animation on failure as well, so the spinner does not stay on screen after an
		// error.
		if (mLoading != null)
		{
			mLoading.stop();
			mFrame.removeView(mImage);
		}

	}
}
