/*
 * Opens a URL in a JavaScript-enabled WebView set as the whole content of a plain dialog.
 */
package com.brireren.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewUtil {

    /**
     * Loads the pay page in a WebView shown in a dialog; a weixin:// link opens the WeChat app.
     */
    public static void load(String url, final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (link.startsWith("weixin://")) {
                    dialog.dismiss();
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    return true;
                }
                return false;
            }
        });
        dialog.setContentView(webView);
        // The dialog stays cancellable by back, as Dialog's default, unlike LoadingDialog.
        webView.loadUrl(url);
        dialog.show();
    }
}
