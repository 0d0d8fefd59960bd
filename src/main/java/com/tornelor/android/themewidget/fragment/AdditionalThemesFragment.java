/*
 * Shows a web page of extra themes in a WebView when the device is online, and an error image when
 * it is not. The request carries HTTP headers built from a reference value and from the installed
 * theme applications passed through newInstance. onCreate unpacks these arguments before
 * onCreateView uses them. The shared WebViewClient hides the loading animation when the page
 * finishes or fails, and it hands every link tap to another app instead of loading it in place.
 * onDestroy tears the WebView down.
 */
package com.tornelor.android.themewidget.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.tornelor.android.themewidget.R;
import com.tornelor.android.themewidget.util.AsUtils;
import com.tornelor.android.themewidget.util.Constants;
import com.tornelor.android.themewidget.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AdditionalThemesFragment extends Fragment {

    private static final String TAG = AdditionalThemesFragment.class.getSimpleName();
    private static final String ARGS_INSTALLED_THEME_APPLICATIONS = "installed_theme_applications";
    private static final String ARGS_REF_VALUE = "ref_value";
    private WebView mWebView;
    private AnimationDrawable mLoadingDrawable;
    private ImageView mLoadingImageView;
    private ImageView mErrorImageView;
    private List<ApplicationInfo> mInstalledThemeApplications;
    private String mRefValue;
    /**
     * This client is installed only on the online path in onCreateView, the same block that sets
     * mLoadingDrawable, which is why its callbacks can use the drawable.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The application context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().getApplicationContext().startActivity(intent);
            // Returning true stops the WebView from loading the tapped URL itself.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mLoadingDrawable.stop();
            mLoadingImageView.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.w(TAG, "WebView on received error. errorCode:%d, description:%s, failingUrl:%s", errorCode,
                    description, failingUrl);
            mLoadingDrawable.stop();
            mLoadingImageView.setVisibility(View.GONE);
            showErrorInformation();
        }
    };

    public static AdditionalThemesFragment newInstance(List<ApplicationInfo> installedThemeApplications, String refValue) {
        Bundle args = new Bundle();
        // A Bundle stores Parcelables as an array, so the list is turned into ApplicationInfo[]
        // here and back into a list in onCreate.
        args.putParcelableArray(ARGS_INSTALLED_THEME_APPLICATIONS,
                installedThemeApplications.toArray(new ApplicationInfo[0]));
        args.putString(ARGS_REF_VALUE, refValue);
        AdditionalThemesFragment fragment = new AdditionalThemesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "[onCreate]");
        Bundle args = getArguments();
        Parcelable[] parcelables = args.getParcelableArray(ARGS_INSTALLED_THEME_APPLICATIONS);
        // The stored array may come back as a plain Parcelable[] that cannot be cast to
        // ApplicationInfo[]. Arrays.copyOf therefore copies it into the right array type, and
        // Arrays.asList then wraps it as a fixed-size list.
        mInstalledThemeApplications = Arrays.asList(Arrays.copyOf(parcelables, parcelables.length,
                ApplicationInfo[].class));
        mRefValue = args.getString(ARGS_REF_VALUE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loading is stopped and both clients are detached before destroy, so no more callbacks
        // reach this fragment.
        mWebView.stopLoading();
        mWebView.setWebViewClient(null);
        mWebView.setWebChromeClient(null);
        mWebView.destroy();
        mWebView = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_additional_themes, container, false);
        mWebView = (WebView)rootView.findViewById(R.id.theme_web_view);

        mErrorImageView = (ImageView)rootView.findViewById(R.id.theme_network_error_image_view);
        mLoadingImageView = (ImageView)rootView.findViewById(R.id.theme_loading_image_view);

        Context applicationContext = getActivity().getApplicationContext();
        // The network is checked only here. Without a connection the page is never requested and
        // only the error image shows.
        if (AsUtils.getNetworkStatus(applicationContext)) {
            mWebView.setWebViewClient(mWebViewClient);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setVisibility(WebView.VISIBLE);
            // The headers use mRefValue and the application list, which onCreate has already
            // filled because it runs before onCreateView.
            Map<String, String> additionalHeaders = AsUtils.createHttpHeaders(applicationContext,
                    Constants.HEADER_TYPE_ADD_DESIGN, mRefValue, mInstalledThemeApplications);
            mWebView.loadUrl(getResources().getString(R.string.design_url), additionalHeaders);

            // ネットワークエラー画像、ローディング画像の制御
            mErrorImageView.setVisibility(View.GONE);
            mLoadingImageView.setVisibility(View.VISIBLE);
            // The loading image's drawable must be an AnimationDrawable, or this cast fails. It is
            // stored so the client callbacks can stop it.
            AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingImageView.getDrawable();
            animationDrawable.start();
            mLoadingDrawable = animationDrawable;
        } else {
            showErrorInformation();
        }

        return rootView;
    }

    /**
     * Used both when offline and on a load error, leaving only the error image visible.
     */
    private void showErrorInformation() {
        mWebView.setVisibility(View.GONE);
        mErrorImageView.setVisibility(View.VISIBLE);
        mLoadingImageView.setVisibility(View.GONE);
    }

}
