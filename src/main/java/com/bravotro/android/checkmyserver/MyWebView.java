/*
 * Activity that shows the page named by the "myUrl" intent extra in a WebView with zoom controls
 * and a wide-viewport, single-column layout. Links followed inside the page load in the same
 * WebView through WebLoadClient, and an exception thrown by the first load is reported in a
 * dialog.
 */
package com.bravotro.android.checkmyserver;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

public class MyWebView extends Activity
{
    public  String   url    = "";
    public WebView   webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra may be absent, in which case url is null.
        url = getIntent().getStringExtra("myUrl");

        setContentView(R.layout.webview);
        webView = findViewById (R.id.webview);
        webView.setWebViewClient(new WebLoadClient());  // set an web  client and tell it to reload over same
        // Scale 0 leaves the starting zoom to the WebView default, which together with overview
        // mode and wide viewport zooms out to fit the page width.
        webView.setInitialScale(0);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);

        try
        {
            webView.loadUrl(url);       // load the very first page.
        } catch (Exception e)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Error loading page");
            builder.setMessage("Please try again later!");
            // Add the buttons
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setIcon(android.R.drawable.ic_dialog_info);
            AlertDialog dialog = builder.create();
            dialog.show();

            e.printStackTrace();
        }

    }

    public class WebLoadClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loading the URL here and returning true marks the navigation as handled, so every
            // followed link stays in this view rather than opening elsewhere.
            view.loadUrl(url);
            return true;
        }
    }
}
