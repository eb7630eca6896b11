/*
 * Robolectric tests of WebActivity as an ad landing page. Each test opens it with a LOAD_URL extra
 * and finds the WebViewLayout as the first child of the content view. They check the first page
 * load, the title, the progress bar and the close control. They check that
 * shouldOverrideUrlLoading keeps http links in the WebView with the redirect parameters appended,
 * and sends intent: and market: links to other apps. They also check that only apk downloads are
 * queued with DownloadManager, and that back goes to the previous page only when the WebView has
 * one.
 */
package com.priravan.sdk.ad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.priravan.sdk.ad.widget.WebViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Overrides addRedirectParams with a fixed suffix, so the link test can see exactly what gets
     * appended to a followed URL.
     */
    public static class RedirectWebActivity extends WebActivity {
        @Override
        public String addRedirectParams(String url) {
            return "&from=ad";
        }
    }

    private static <T extends WebActivity> T open(Class<T> type) {
        Intent intent = new Intent().putExtra("LOAD_URL", "http://ads.example/page");
        // setup runs create, start and resume, so the WebView has already been asked to load
        // LOAD_URL when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static WebViewLayout layout(WebActivity activity) {
        // Takes the WebViewLayout to be the first child of the activity's content view.
        return (WebViewLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void loadsThePageWithTitleProgressAndClose() {
        WebActivity activity = open(WebActivity.class);
        WebViewLayout layout = layout(activity);
        WebView webView = layout.getWebView();
        assertEquals("http://ads.example/page", shadowOf(webView).getLastLoadedUrl());
        // The layout's first child is a title bar. The title bar's second child is the title text,
        // and its first child is the close control clicked further down.
        TextView title = (TextView) ((ViewGroup) layout.getChildAt(0)).getChildAt(1);
        assertEquals("详情", title.getText().toString());

        // The clients are called directly to simulate a page starting and loading in two progress
        // steps.
        activity.webViewClient.onPageStarted(webView, "http://ads.example/page", null);
        activity.chromeClient.onProgressChanged(webView, 50);
        // The bar follows the reported progress, here 50.
        assertEquals(50, activity.progressBar.getProgress());
        activity.chromeClient.onProgressChanged(webView, 80);
        // Idling 100 ms runs any posted or delayed work before the bar's visibility is checked
        // after the report of 80.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        ((ViewGroup) layout.getChildAt(0)).getChildAt(0).performClick();
        // Clicking the close control finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksStayInTheWebViewAndOtherSchemesGoToOtherApps() {
        RedirectWebActivity activity = open(RedirectWebActivity.class);
        WebView webView = layout(activity).getWebView();
        // true means the activity handled the link, here by loading it, with the suffix, in the
        // same WebView.
        assertTrue(activity.webViewClient.shouldOverrideUrlLoading(webView, "https://ads.example/next?a=1"));
        assertEquals("https://ads.example/next?a=1&from=ad", shadowOf(webView).getLastLoadedUrl());

        activity.webViewClient.shouldOverrideUrlLoading(webView,
                "intent://preview#Intent;scheme=https;package=com.android.chrome;end");
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://preview"), app.getData());
        assertEquals("com.android.chrome", app.getPackage());
        activity.webViewClient.shouldOverrideUrlLoading(webView,
                "intent://scan#Intent;package=com.example.scan;scheme=zxing;end");
        app = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("zxing://scan"), app.getData());
        assertEquals("com.example.scan", app.getPackage());

        // A market: link opens with ACTION_VIEW in another app. The final check shows that none of
        // the three links changed the WebView's last loaded URL.
        activity.webViewClient.shouldOverrideUrlLoading(webView, "market://details?id=com.example");
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.example"), market.getData());
        assertEquals("https://ads.example/next?a=1&from=ad", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void onlyApkDownloadsReachTheDownloadHelper() {
        WebActivity activity = open(WebActivity.class);
        ShadowWebView webView = shadowOf(layout(activity).getWebView());
        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        // A download with the zip mimetype queues nothing.
        webView.getDownloadListener().onDownloadStart("http://ads.example/a.zip", "", "", "application/zip", 10);
        assertEquals(0, shadowOf(manager).getRequestCount());
        // The apk mimetype queues exactly one DownloadManager request.
        webView.getDownloadListener().onDownloadStart("http://ads.example/a.apk", "", "",
                "application/vnd.android.package-archive", 10);
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    @Test
    public void backWalksTheHistoryFirst() {
        WebActivity activity = open(WebActivity.class);
        ShadowWebView webView = shadowOf(layout(activity).getWebView());
        // With history available, back calls goBack once, and onKeyUp returns true to consume the
        // key.
        webView.setCanGoBack(true);
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, webView.getGoBackInvocations());

        // Without history, the goBack count stays at 1 and no other activity is started.
        webView.setCanGoBack(false);
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, webView.getGoBackInvocations());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
