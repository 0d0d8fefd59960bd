/*
 * Sets up a web page screen whose loading spinner is driven by AsWebViewClient. The spinner image,
 * the frame that holds it and its animation all go to the client before the page is requested. The
 * origin ref taken from the starting intent feeds both the page URL and the request headers.
 */
package com.tornelor.android.themewidget;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tornelor.android.themewidget.util.AsUtils;
import com.tornelor.android.themewidget.util.Constants;

/**
 * Shows the instruction page after the first theme registration. Back finishes it.
 */
public class AsInstructionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);

        // This may be null when the starter sets no ref; it is passed on unchanged to both the URL
        // builder and the header builder.
        String ref = getIntent().getStringExtra(Constants.EXTRA_ORIGIN_REF);

        ImageView loadingImage = new ImageView(this);
        loadingImage.setImageResource(R.drawable.loading_animation);
        loadingImage.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        AsWebViewClient client = new AsWebViewClient(this);
        // The cast holds only while loading_animation inflates to an AnimationDrawable; any other
        // drawable type throws here.
        client.setLoadAnimation((AnimationDrawable) loadingImage.getDrawable(),
                (FrameLayout) findViewById(R.id.instruction_frame), loadingImage);

        WebView webView = (WebView) findViewById(R.id.instruction_web_view);
        webView.setWebViewClient(client);
        String url = AsUtils.getInstructUrl(this, getString(R.string.instruct_url), ref);
        webView.loadUrl(url, AsUtils.setHttpHeader(this, Constants.HEADER_TYPE_INSTRUCT, ref, null));
    }
}
