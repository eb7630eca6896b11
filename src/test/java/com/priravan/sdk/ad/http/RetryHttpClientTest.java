/*
 * Checks which proxy the clients built by RetryHttpClient use, for both the default and the SSL
 * client. On a mobile network they use the system HTTP proxy; on Wi-Fi they use none.
 */
package com.priravan.sdk.ad.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.ConnectivityManager;

import com.priravan.sdk.ad.AdTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetryHttpClientTest extends AdTestSupport {

    @After
    public void clearProxy() {
        // The proxy properties are JVM-wide, so they are cleared after each test to keep them out
        // of other tests.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void mobileNetworksUseTheSystemProxyAndWifiNone() throws Exception {
        System.setProperty("http.proxyHost", "proxy.example");
        System.setProperty("http.proxyPort", "8080");
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertEquals("http://proxy.example:8080", RetryHttpClient.createDefaultClient(activity).getProxyParam());
        assertEquals("http://proxy.example:8080", RetryHttpClient.createSSLHttpClient(activity).getProxyParam());

        System.clearProperty("http.proxyPort");
        // Without a port property, the proxy port defaults to 80.
        assertEquals("http://proxy.example:80", RetryHttpClient.createDefaultClient(activity).getProxyParam());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        assertNull(RetryHttpClient.createDefaultClient(activity).getProxyParam());
        assertNull(RetryHttpClient.createSSLHttpClient(activity).getProxyParam());
    }
}
