/*
 * Opens the web page activity with a "myUrl" extra and checks that the WebView loads that address,
 * and that its client takes over a followed link, returning true and loading it in the same view.
 */
package com.bravotro.android.checkmyserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyWebViewTest {

    @Test
    public void showsTheUrlOfItsExtraAndFollowsLinksInside() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebView.class)
                .putExtra("myUrl", "http://127.0.0.1:8080/status");
        MyWebView page = Robolectric.buildActivity(MyWebView.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1:8080/status", shadowOf(webView).getLastLoadedUrl());

        // A true return means the client handled the link itself rather than passing it to another
        // app.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:8080/next"));
        assertEquals("http://127.0.0.1:8080/next", shadowOf(webView).getLastLoadedUrl());
    }
}
