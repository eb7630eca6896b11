/*
 * Builds Apache DefaultHttpClient instances whose proxy follows the current APN or a given one,
 * and adds a bounded retry loop around execute. Every factory starts from fresh default params: 60
 * s timeouts, a 16 KB socket buffer and optional redirect following. For networks other than wifi
 * or none that report a proxy host, the factories then set a DEFAULT_PROXY route.
 * createSSLHttpClient also registers http on port 80 and https on 443 through a TLS socket factory
 * that verifies host names. The ApnInfo used is stored on the client for getAPNInfo, and
 * shutdownRetry can be called from another thread to end executeWithRetry early.
 */
package com.priravan.sdk.ad.http;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

import com.priravan.sdk.ad.device.Logger;

/**
 * 封装了重试机制、连接超时等设置的HttpClient。
 * <ol>
 * <li>{@link #createSSLHttpClient(Context)} 可访问http和https</li>
 * <li>{@link #createDefaultClient(Context)}</li>
 * </ol>
 */
public class RetryHttpClient extends DefaultHttpClient {

    public static class ClientException extends Exception {

        public ClientException(String s) {
            super(s);
        }
    }

    /**
     * volatile so that a shutdownRetry call on another thread is seen by a loop that is already
     * running. Nothing resets it, so once stopped, retries stay off for the rest of this client's
     * life.
     */
    private volatile boolean retryStopped = false;

    /**
     * Set by the factory methods after construction. It stays null for clients made through the
     * public constructors.
     */
    private ApnInfo apnInfo;

    /**
     * 该方法每次调用都会读取当前APN信息
     * 
     * @param context 上下文
     * @return
     * @throws ClientException
     */
    public static RetryHttpClient createDefaultClient(Context context) throws ClientException {
        return createDefaultClient(context, null, true);
    }

    /**
     * 未指定APN信息时，该方法会读取当前APN信息
     * 
     * @param context 上下文
     * @param apnInfo 可指定该次访问的APN信息
     * @return
     * @throws ClientException
     */
    public static RetryHttpClient createDefaultClient(Context context, ApnInfo apnInfo)
            throws ClientException {
        return createDefaultClient(context, apnInfo, true);
    }

    /**
     * 未指定APN信息时，该方法会读取当前APN信息
     * 
     * @param context 上下文
     * @param apnInfo 可指定该次访问的APN信息
     * @param isHandleRedirect true表示需要自动处理302跳转，false表示不处理
     * @return
     * @throws ClientException
     */
    public static RetryHttpClient createDefaultClient(Context context, ApnInfo apnInfo,
            boolean isHandleRedirect) throws ClientException {
        HttpParams params = createDefaultHttpParams(isHandleRedirect);

        // 根据当前网络类型设置proxy
        if (apnInfo == null) {
            // When no ApnInfo is passed, the current one is read from ApnManager on every call, so
            // the proxy reflects the network at the moment the client is created.
            apnInfo = ApnManager.getInstance(context).getCurrentApnInfo();
        }
        Logger.v("netType = " + apnInfo.getNetType());
        // 非WIFI网络（如cmwap与uniwap）使用proxy方式
        if (apnInfo.getNetType() == ApnManager.NetType.WIFI
                || apnInfo.getNetType() == ApnManager.NetType.NONE) {
            params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        } else {
            // Other network types use the proxy the APN reports. A port of -1 means none was given
            // and becomes 80, so a host with port -1 is reached at host:80. An empty proxy host
            // means a direct connection.
            String proxyStr = apnInfo.getProxy();
            int port = apnInfo.getPort();

            if (!TextUtils.isEmpty(proxyStr)) {
                if (port == -1) {
                    port = 80;
                }
                Logger.i("proxyStr = " + proxyStr + ", port " + port);
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyStr, port));
            } else {
                params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            }
        }

        // This client keeps DefaultHttpClient's own connection setup. Only the SSL variant builds
        // a ThreadSafeClientConnManager with an explicit scheme registry.
        RetryHttpClient client = new RetryHttpClient(params);
        client.apnInfo = apnInfo;
        return client;
    }

    /**
     * 创建默认的连接参数，不自动处理跳转
     * 
     * @return
     */
    public static final HttpParams createDefaultHttpParams() {
        return createDefaultHttpParams(false);
    }

    /**
     * 创建默认的连接参数
     * 
     * @param isHandleRedirect true表示需要自动处理302跳转，false表示不处理
     * @return
     */
    public static final HttpParams createDefaultHttpParams(boolean isHandleRedirect) {
        // A new params object is made on every call, so a factory can set a proxy on it without
        // affecting other clients.
        final HttpParams sParams = new BasicHttpParams();
        // Turn off stale checking.
        HttpConnectionParams.setStaleCheckingEnabled(sParams, false);

        // Timeout
        HttpConnectionParams.setConnectionTimeout(sParams, 60 * 1000);
        // Both the connect and read timeouts are 60 * 1000 = 60000 ms. The socket buffer is 2 *
        // 8192 = 16384 bytes.
        HttpConnectionParams.setSoTimeout(sParams, 60 * 1000);

        // Whether redirects are followed automatically
        HttpClientParams.setRedirecting(sParams, isHandleRedirect);

        // Buffer size
        HttpConnectionParams.setSocketBufferSize(sParams, 2 * 8192);

        return sParams;
    }

    /**
     * 创建https client
     * <p>
     * 注意：该方法每次调用都会读取当前APN信息
     * 
     * @param context
     * @return
     */
    public static RetryHttpClient createSSLHttpClient(Context context) {
        return createSSLHttpClient(context, null, true);
    }

    /**
     * 创建https client
     * <p>
     * 注意：未指定APN信息时，该方法会读取当前APN信息
     * 
     * @param context
     * @param apnInfo 可指定该次访问的APN信息
     * @return
     */
    public static RetryHttpClient createSSLHttpClient(Context context, ApnInfo apnInfo) {
        return createSSLHttpClient(context, apnInfo, true);
    }

    /**
     * 创建https client
     * <p>
     * 注意：未指定APN信息时，该方法会读取当前APN信息
     * 
     * @param context
     * @param apnInfo 可指定该次访问的APN信息
     * @param isHandleRedirect true表示需要自动处理302跳转，false表示不处理
     * @return 创建失败时返回null
     */
    public static RetryHttpClient createSSLHttpClient(Context context, ApnInfo apnInfo,
            boolean isHandleRedirect) {
        HttpParams params = createDefaultHttpParams(isHandleRedirect);
        RetryHttpClient resclient = null;
        // 根据当前网络类型设置proxy
        if (apnInfo == null) {
            apnInfo = ApnManager.getInstance(context).getCurrentApnInfo();
        }
        Logger.v("netType = " + apnInfo.getNetType());
        // 非WIFI网络（如cmwap与uniwap）使用proxy方式
        if (apnInfo.getNetType() == ApnManager.NetType.WIFI
                || apnInfo.getNetType() == ApnManager.NetType.NONE) {
            params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        } else {
            // The proxy rules are the same as in createDefaultClient: a missing port becomes 80,
            // and an empty host clears the proxy.
            String proxyStr = apnInfo.getProxy();
            int port = apnInfo.getPort();

            if (!TextUtils.isEmpty(proxyStr)) {
                if (port == -1) {
                    port = 80;
                }
                Logger.i("proxyStr = " + proxyStr + ", port " + port);
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyStr, port));
            } else {
                params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            }
        }
        try {
            // Creates an empty key store of the default type. load(null, null) initialises it with
            // no entries, because a KeyStore must be loaded before use.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            // Server certificates are checked through TlsSocketFactory's own SSLContext, not
            // through this empty store.
            SSLSocketFactory sf = new TlsSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            // 注册Http和Https访问方式
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sf, 443));

            // ThreadSafeClientConnManager lets one client serve requests from several threads
            // through pooled connections.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
            resclient = new RetryHttpClient(ccm, params);
            resclient.apnInfo = apnInfo;
        } catch (Exception e) {
            // Any failure while building the TLS setup is logged and null is returned, so callers
            // must check the result.
            Logger.e("maraket", e);
        }
        return resclient;
    }

    public RetryHttpClient() {
        super();
    }

    public RetryHttpClient(HttpParams params) {
        super(params);
    }

    public RetryHttpClient(ClientConnectionManager conman, HttpParams params) {
        super(conman, params);
    }

    /**
     * Returns the proxy HttpHost as a string, or null when no proxy was set: wifi, no network, or
     * an APN without a proxy host.
     */
    public String getProxyParam() {
        Object obj = getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY);
        if (obj != null) {
            return obj.toString();
        } else {
            return null;
        }
    }

    public ApnInfo getAPNInfo() {
        return apnInfo;
    }

    /**
     * 停止重试
     */
    public void shutdownRetry() {
        retryStopped = true;
    }

    /**
     * 执行HttpUriRequest，增加通用的重试机制
     * 
     * @param request
     * @return
     * @throws IOException
     */
    public HttpResponse executeWithRetry(final HttpUriRequest request) throws IOException {
        // Allows up to 10 attempts.
        return executeWithRetry(request, 10);
    }

    /**
     * 执行HttpUriRequest，增加通用的重试机制
     * 
     * @param request
     * @param tryCount 尝试次数
     * @return
     * @throws IOException
     */
    public HttpResponse executeWithRetry(final HttpUriRequest request, int tryCount)
            throws IOException {
        // The agent string comes from the http.agent system property and replaces any User-Agent
        // already on the request. The same header is sent on every attempt.
        String userAgent = System.getProperty("http.agent");
        Logger.e("---手机UA---" + userAgent);
        request.setHeader("User-Agent", userAgent);
        HttpResponse response = null;

        // Makes at most tryCount attempts, with no delay between them. A tryCount of 0 or less, or
        // a stopped client, returns null without sending anything. Only NullPointerException and
        // IllegalStateException lead to another try; an IOException propagates at once. The first
        // non-null response ends the loop.
        for (int i = 0; i < tryCount; i++) {
            if (retryStopped) {
                break;
            }

            try {
                response = execute(request);
            } catch (final NullPointerException e) {
                Logger.e("maraket", e);
            } catch (final IllegalStateException e) {
                Logger.w("maraket", e);
            }

            if (response != null) break;

        }
        return response;
    }

    /**
     * 基于系统默认信任证书的TLS SocketFactory
     */
    private static class TlsSocketFactory extends SSLSocketFactory {
        /**
         * Each factory owns its own TLS context, initialised in the constructor. Both
         * socket-creating overrides below take their sockets from this context.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
                KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            // The trust store goes to the parent class only. Passing nulls to init makes the
            // context use the platform's default key and trust managers.
            super(truststore);

            // 使用系统默认的TrustManager校验服务器证书
            sslContext.init(null, null, null);

        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                throws IOException {
            // Wraps an already-connected socket in TLS, then checks the host name with the
            // verifier set by createSSLHttpClient. verify throws IOException on a mismatch, so no
            // socket is returned in that case.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected TLS socket from this factory's own context rather than the
            // parent's.
            return sslContext.getSocketFactory().createSocket();
        }
    }
}
