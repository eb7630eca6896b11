/*
 * Runs the SDK's HTTP traffic over Apache HttpClient: a POST that sends a UTF-8 string and returns
 * the body as text, two GET downloads that hand back an open stream with a size, a network check,
 * and an image fetch that keeps a copy of the bytes on external storage. executePost builds its
 * parameters, adds the carrier proxy on mobile networks, then loops over RetryHttpClient until a
 * 200 body is read or its retry budget is spent. cancel may be called from another thread: it sets
 * the volatile flag and aborts the POST held in currentPost, and executePost checks that flag
 * before and after each call.
 */
package com.priravan.sdk.ad.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

import com.priravan.sdk.ad.device.Logger;

public class HttpRequester {
	/**
	 * Attempt budget for executePost, held on the instance; each failed attempt subtracts one, so
	 * with the starting value of 1 a single failure ends the loop.
	 */
	private int retryCount = 1;
	/**
	 * Volatile so a cancel from another thread is seen by the loop; nothing in the shown code sets
	 * it back to false, so once cancelled every later executePost returns null without sending.
	 */
	private volatile boolean canceled = false;
	private Context context;
	public static final String MAIN_URL = "https://u.market.example";
	public HttpRequester(Context con){
		this.context = con;
	}
	/**
	 * 当前的post请求，cancel时中止
	 */
	private HttpPost currentPost;

	public String executePost(String postData, String urlStr) {
		String strRet = null;
		currentPost = new HttpPost(urlStr);
		StringEntity se = null;
		try {
			// If building the entity throws, se stays null and the request goes out with no body.
			se = new StringEntity(postData, HTTP.UTF_8);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		currentPost.setEntity(se);

		// 设置参数
		HttpParams httpParameters = new BasicHttpParams();

		// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is
		// the timeout for waiting for data.
		HttpConnectionParams.setStaleCheckingEnabled(httpParameters, false);
		// Both limits are in milliseconds, so connecting and each wait for data may take up to 10
		// seconds.
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		// use the system proxy on mobile networks
		configureProxy(httpParameters);

		RetryHttpClient httpClient = new RetryHttpClient(httpParameters);
		while (retryCount > 0) {
			try {
				Logger.v("request ==================>> " + urlStr);
				Logger.v(postData);
				// Checked before sending so a cancelled requester returns null without touching
				// the network.
				if (isCanceled()) {
					Logger.w("http request canceled !!");
					return strRet;
				}
				HttpResponse httpResponse = httpClient
						.executeWithRetry(currentPost);
				if (isCanceled()) {
					Logger.w("http request canceled !!");
					return strRet;
				}

				if (httpResponse != null
						&& httpResponse.getStatusLine() != null) {
					int httpCode = httpResponse.getStatusLine()
							.getStatusCode();

					Logger.v("httpCode = " + httpCode + ", url = " + urlStr);

					// Only a 200 reads the body; any other code costs one attempt and loops again
					// while attempts remain.
					if (httpCode == HttpStatus.SC_OK) {
						try {
							InputStream in = httpResponse.getEntity()
									.getContent();
							ByteArrayBuffer arrayBuffer = new ByteArrayBuffer(
									1024);
							byte[] buffer = new byte[1024];
							int len = 0;
							while ((len = in.read(buffer)) != -1) {
								arrayBuffer.append(buffer, 0, len);
							}
							byte[] res_buffer = arrayBuffer.toByteArray();
							strRet = new String(res_buffer, HTTP.UTF_8);
							Logger.v("result <<================= " + urlStr);
							Logger.v(strRet);
							// Leaves the loop with the body text; this and budget exhaustion are
							// the only exits apart from cancellation.
							break;
						} catch (Exception e) {
							retryCount--;
							Logger.e(e);
						}
					} else {
						retryCount--;
						Logger.e("Retry to request!");
						Logger.e("httpcode == " + httpCode);
					}
				} else {
					retryCount--;
					Logger.e("response/getStatusLine() is null retry to request");
				}
			} catch (Exception e) {
				Logger.e(e);
				// An abort from cancel makes the blocked execute throw; testing the flag first
				// makes that case return null instead of counting as a failed attempt.
				if (isCanceled()) {
					Logger.w("http request canceled !!");
					return strRet;
				}
				retryCount--;
				Logger.e("connect fail retry to request");
			}
		}
		return strRet;
	}

	/**
	 * Sets the system default proxy only when the active network is available and of mobile type;
	 * getDefaultHost is null when no proxy is configured, and any exception is logged so the
	 * request goes out without a proxy.
	 */
	private void configureProxy(HttpParams params) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable() && networkInfo.getType()==ConnectivityManager.TYPE_MOBILE) {
				String proxyhost = Proxy.getDefaultHost();
				int proxyport = Proxy.getDefaultPort();
				if(proxyhost !=null){
					HttpHost proxy = new HttpHost(proxyhost, proxyport);
					params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
					Logger.e("Use proxy host= "+proxyhost+" port= "+proxyport);
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}
	
	 /**
	 * @param context 当前上下文
	 * @param urlString 地址
	 * @throws java.io.IOException
	 */
	public static Object [] downloadGet(Context context, String urlString) throws IOException {
		// Returns null when there is no network or the status is not 200, otherwise an array of
		// the open InputStream and a Long length, which is -1 when the server sends no length; the
		// caller must close the stream, and errors from execute are thrown to the caller.
		Logger.e("downloadGet url:"+urlString);
		Object [] result = null;
		if (!hasNetwork(context)) {
			Logger.e("downloadGet net is unavailable!");
			return result;
		}
		HttpClient client = new DefaultHttpClient();
		HttpGet getMethod = new HttpGet(urlString);
		HttpParams httpParameters = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
		HttpConnectionParams.setSoTimeout(httpParameters, 60000);
		HttpResponse response = client.execute(getMethod);
		
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			InputStream in =response.getEntity().getContent();
			long len = response.getEntity().getContentLength();
			Logger.e("downloadGet -->response"+"  len:"+len);
			result = new Object[2];
			result[0]=in;
			result[1]=len;
		}else {
			Logger.e("downloadGet -->response"+"  code"+response.getStatusLine().getStatusCode());
		}
		return result;
	}
	/**
	 * 判断网络是否可用
	 * @param context 当前的context对象
	 */
	public static boolean hasNetwork(Context context) {
		// True when an active network exists and reports itself available; connection quality is
		// not measured.
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			flag = true;
			Logger.e("hasNetwork 网络良好");
		} else {
			Logger.e("hasNetwork 网络异常");
		}
		return flag;
	}
	
	/**
	 * Tries up to retryCtr + 1 times and always returns a two-element array of the stream (or
	 * null) and an Integer size (or null); with retryCtr 2, three failed attempts move the counter
	 * 2 to 1 to 0, and the third failure breaks.
	 */
	public Object[] download(RetryHttpClient httpClient, String urlString, int retryCtr) {
		InputStream in = null;
		Object fileSize = null;
		int retry_ctr = retryCtr;
		while(true) {
			try {
				// no client: give up immediately
				if (httpClient == null ) break;
				HttpGet httpGet = new HttpGet(urlString);
				HttpResponse response = httpClient.executeWithRetry(httpGet);
				if (response != null && response.getStatusLine() != null) {
					int responseCode = response.getStatusLine().getStatusCode();
					if (responseCode == HttpStatus.SC_OK) {
						Header h = response.getFirstHeader("Content-Length");
						if (h != null) {
							String sSize = h.getValue();
							try {
								// A Content-Length past Integer.MAX_VALUE fails to parse and
								// leaves the size null while the download still proceeds.
								fileSize = Integer.parseInt(sSize);
							} catch (Exception e) {
								Logger.e("", e);
							}
						}
						// retrieve the raw data content from the response
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							in = entity.getContent();
							// A 200 with no entity does not break here, so it falls through and
							// uses up an attempt like a failure.
							break ;
						}
					} else {
						Logger.w("Download httpCode = " + responseCode);
						// frees the connection for the next try
						EntityUtils.consumeQuietly(response.getEntity());
					}
				} else {
					// A missing response or status line stops at once without using the remaining
					// attempts.
					break;
				}
			} catch (Exception e) {
				Logger.e("", e);
			}
			if (retry_ctr > 0) {
				-- retry_ctr;
			} else {
				break;
			}
		}
		Object [] result = new Object[2];
		result[0] = in;
		result[1] = fileSize;
		return result;
	}
	
	
	/**
	 * Sets the flag before aborting so the exception raised by abort in executePost is already
	 * seen as a cancellation.
	 */
	public void cancel() {
		canceled = true;
		if (currentPost != null) {
			currentPost.abort();
		}
	}
	
	public boolean isCanceled() {
		return canceled;
	}
	
	/** 
	 * 根据url获取图片
	 * */  
	public Bitmap downloadImage(String url) {  
	    // Returns null for an empty url, a non-200 status or any exception.
	    Bitmap bmp = null;
	    Logger.e("downloadImage:"+url);
	    if (!TextUtils.isEmpty(url)){
	            HttpGet httpRequest = new HttpGet(url);  
	    	    HttpClient httpclient = new DefaultHttpClient();
	        	try {
	        		HttpResponse httpResponse = httpclient.execute(httpRequest);
	        		  //请求结束  
	        		if (httpResponse != null  && httpResponse.getStatusLine() != null ) {
	        		  if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){   
	        		  //取得数据   
		        		    InputStream in = httpResponse.getEntity().getContent();
		        	        // The first response is fetched before the cache check, so a cache hit
		        	        // still opens a connection but decodes from the file and leaves that
		        	        // stream unread.
		        	        File sdcardCache = new File(Environment.getExternalStorageDirectory(),"usercenter_cache");
		        			if (!sdcardCache.exists()) {
		        				sdcardCache.mkdir();
		        			}
		        			// The file name is the url's hashCode, so the same url always maps to
		        			// the same cache file.
		        			String pathDir = sdcardCache+"/"+String.valueOf(url.hashCode());
		        			File cacheFile = new File(pathDir);
		        			//如果SD卡中存在就直接加载,否则从网络中获取
		        			if(!cacheFile.exists()){
		        				Logger.i("加载从网络中....");
		        				bmp = BitmapFactory.decodeStream(in); 
		        				// The bitmap is decoded from the first response, and the file is
		        				// written from a second fetch of the same url. A failure during
		        				// the write deletes the partial file.
		        				InputStream is = null;
		        				FileOutputStream fos = null;
		        				// If the write throws, the exception reaches the outer catch but
		        				// bmp was already decoded above, so the image is still returned
		        				// without a cache file.
		        				boolean written = false;
		        				try {
			        				is = (InputStream) new URL(url).getContent();
			        				fos = new FileOutputStream(cacheFile);
			        				byte[] buffer = new byte[1024];
			        				int len = 0;
			        				while((len = is.read(buffer))!=-1){
			        					fos.write(buffer, 0, len);
			        				}
			        				written = true;
		        				} finally {
			        				if (is != null) {
			        					is.close();
			        				}
			        				if (fos != null) {
				        				fos.close();
									}
			        				if (!written) {
			        					cacheFile.delete();
			        				}
		        				}
		        			}else {
		        				Logger.i("加载从SD卡中....");
		        				bmp = BitmapFactory.decodeFile(pathDir);
							}
	        		  	}
	        		}
	        	} 
	        	catch (Exception e) { 
	        		Logger.e(e);
	        	} finally {
	        		// Shutting down the connection manager releases the first response's
	        		// connection whether or not its stream was read.
	        		httpclient.getConnectionManager().shutdown();
	        	}
    	}
    	return bmp;  
	}  
}
