/*
 * Each text change builds a suggest URL from the typed text and the default locale's language,
 * then fetches it on a new background thread. A non-empty body is posted through a main-looper
 * Handler to receiveSuggestData on the attached activity. The activity is attached with
 * setActivity and can be swapped or cleared at any time; a message that arrives while none is
 * attached is dropped.
 */
package com.tornelor.android.themewidget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tornelor.android.themewidget.util.AsUtils;
import com.tornelor.android.themewidget.util.Constants;
import com.tornelor.android.themewidget.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

/**
 * Fetches keyword suggestions for the text of the search box off the main thread and hands the
 * JSON answer back to AsSearchActivity on the main thread.
 */
public class AsSuggestClient {

    private static final String TAG = "AsSuggestClient";

    private final Context mContext;
    private AsSearchActivity mActivity;

    /**
     * The handler is bound to the main looper, so handleMessage runs on the UI thread whichever
     * thread sends the message.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.HANDLER_MSG_SUGGEST && mActivity != null) {
                mActivity.receiveSuggestData((String) msg.obj);
            }
        }
    };

    public AsSuggestClient(Context context) {
        mContext = context;
    }

    public void setActivity(AsSearchActivity activity) {
        mActivity = activity;
    }

    /**
     * Of the TextWatcher arguments, only the text is used. Every call starts its own thread and
     * nothing here cancels an earlier one, so answers reach the activity in the order the requests
     * finish.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        final String url = String.format(mContext.getResources().getString(R.string.suggest_url),
                AsUtils.urlEncode(s.toString()), AsUtils.getLanguage(Locale.getDefault()));
        Log.d(TAG, "onTextChanged : url is " + url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = requestSuggest(url);
                // An empty string covers failures and non-200 answers, and also a 200 with an
                // empty body; none of these reaches the activity.
                if (json.length() > 0) {
                    mHandler.sendMessage(mHandler.obtainMessage(Constants.HANDLER_MSG_SUGGEST, json));
                }
            }
        }).start();
    }

    /**
     * Returns the answer's body, or "" for a failure or a status other than 200.
     */
    private static String requestSuggest(String url) {
        // A fresh client is made for each request, and the finally block shuts its connection
        // manager down on every path, the early empty return included.
        HttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, Constants.SUGGEST_CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, Constants.SUGGEST_RESPONSE_TIMEOUT);
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return "";
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            response.getEntity().writeTo(output);
            // The whole body is buffered in memory, then decoded with Constants.CHARACTER_CODE.
            return output.toString(Constants.CHARACTER_CODE);
        } catch (Exception e) {
            Log.e(TAG, "requestSuggest : Exception " + e);
            return "";
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
