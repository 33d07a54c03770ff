// Stands in for the game's SDK framework (com.hifun.*): device facts, permissions, a web page and HTTP posts.
package com.hifun.sdk.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebView;

import com.hifun.sdk.framework.SDKManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class UtilTools {
    private static String channelCode = "";

    public interface HttpResponseCallback {
        void success(byte[] data);

        void failed(int code);
    }

    /** The host configures the channel code of the game's build. */
    public static void setChannelCode(String code) {
        channelCode = code;
    }

    public static String getChannelCode() {
        return channelCode;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(SDKManager.getInstance().getMainActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPackageName() {
        return SDKManager.getInstance().getMainActivity().getPackageName();
    }

    public static void requestDynamicPermission(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), 0);
        }
    }

    public static void openWebView(String url, String title) {
        Activity activity = SDKManager.getInstance().getMainActivity();
        WebView webView = new WebView(activity);
        webView.loadUrl(url);
        new AlertDialog.Builder(activity).setTitle(title).setView(webView).show();
    }

    /** Posts body as JSON behind a progress dialog showing tips; the callback comes on the UI thread. */
    public static void sendHttpRequestPost(Activity activity, String url, String body, String tips, final HttpResponseCallback callback) {
        final ProgressDialog dialog = ProgressDialog.show(activity, null, tips);
        sendHttpRequestPostBack(activity, url, body, new HttpResponseCallback() {
            public void success(byte[] data) {
                dialog.dismiss();
                callback.success(data);
            }

            public void failed(int code) {
                dialog.dismiss();
                callback.failed(code);
            }
        });
    }

    /** success with the response on HTTP 200, else failed with the status, or -1 when no connection was made. */
    public static void sendHttpRequestPostBack(Activity activity, final String url, final String body, final HttpResponseCallback callback) {
        final Handler ui = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                int status = -1;
                byte[] data = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    status = conn.getResponseCode();
                    if (status == 200) {
                        try (InputStream in = conn.getInputStream()) {
                            data = in.readAllBytes();
                        }
                    }
                } catch (IOException e) {
                    Log.e("hifun", "post " + url + " failed: " + e);
                }
                final int code = status;
                final byte[] response = data;
                ui.post(new Runnable() {
                    public void run() {
                        if (response != null) {
                            callback.success(response);
                        } else {
                            callback.failed(code);
                        }
                    }
                });
            }
        }).start();
    }
}
