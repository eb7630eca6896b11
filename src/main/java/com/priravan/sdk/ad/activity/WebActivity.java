package com.priravan.sdk.ad.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.priravan.sdk.ad.control.DownloadHelper;
import com.priravan.sdk.ad.device.Logger;
import com.priravan.sdk.ad.widget.WebViewLayout;

public class WebActivity extends BaseActivity {

	/**
	 * Holds the code from the last onReceivedError; loadUrl resets it to 0 before each load.
	 */
	protected int errorCode = 0;
	protected ProgressBar progressBar;
	private WebViewLayout layout;
	private WebView webView;
	private String url;
	public boolean webError;
	/**
	 * Stored by openFileChooser for a subclass to answer from onFileChooserRequested.
	 */
	ValueCallback<Uri> filePathCallback;

	protected WebChromeClient chromeClient = new WebChromeClient() {
		boolean firstLoad = true;

		// These overloads are not part of the public WebChromeClient API, hence no @Override; all
		// three funnel here, where the callback is kept and message 2 defers the request to
		// onHandlerMessage on the handler's thread.
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			filePathCallback = uploadMsg;
			sendMessage(2);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "");
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			openFileChooser(uploadMsg, acceptType);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress is only pushed while the bar is shown; once hidden it is no longer updated.
			if (newProgress < 100 && progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setProgress(newProgress);
			}
			// From 70 onward the bar is hidden 100 ms later, before the page finishes; callbacks
			// at 70, 85 and 100 each post their own hide.
			if (newProgress >= 70) {
				postDelayed(new Runnable() {

					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						if (firstLoad) {
							firstLoad = false;
						}
					}
				}, 100);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		// A subclass returning true from the onJsCall hook claims the dialog; otherwise WebView's
		// default handling runs.
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			if (onJsCallConfirm(view, url, message, result)) {
				return true;
			}
			return super.onJsConfirm(view, url, message, result);
		}

		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			if (onJsCallAlert(view, url, message, result)) {
				return true;
			}
			return super.onJsAlert(view, url, message, result);
		}

		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			if (onJsCallPrompt(view, url, message, defaultValue, result)) {
				return true;
			}
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		url = intent.getStringExtra("LOAD_URL");

		layout = new WebViewLayout(this);
		progressBar = layout.getProgressBar();
		webView = layout.getWebView();
		layout.setTvTitle("详情");
		this.setContentView(layout);

		if (getJsCallJavaInterface() != null) {
			// The subclass object is exposed to page JavaScript under the name anzhiSDk, and only
			// when getJsCallJavaInterface returns one.
			webView.addJavascriptInterface(getJsCallJavaInterface(), "anzhiSDk");
		}
		// webViewClient is an instance field set at construction, so it is ready before onCreate
		// runs even though it is declared further down.
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(chromeClient);
		webView.setDownloadListener(new ApkDownloadListener());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		settingWeb(webView.getSettings());
		loadUrl();
	}

	protected void loadUrl() {
		Logger.i("webview load url: " + url);
		errorCode = 0;
		webView.loadUrl(url);
	}

	public void settingWeb(WebSettings settings) {
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setDomStorageEnabled(true);
	}

	/** apk下载监听 */
	private class ApkDownloadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

			// Only APK downloads are acted on, by handing the URL to DownloadHelper; any other
			// download does nothing.
			if ("application/vnd.android.package-archive".equals(mimetype)) {
				DownloadHelper helper = new DownloadHelper(WebActivity.this);
				helper.checkAndDown(url);
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean result = false;
		// Back steps through the WebView's history first and falls through to default key handling
		// only when there is no history or the view is hidden.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
			webView.goBack();
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	@Override
	public void onHandlerMessage(Message msg) {
		if (msg.what == 2) {
			this.onFileChooserRequested();
		}
	}

	protected void onFileChooserRequested() {
	}

	protected void onLoadFailed(String failingUrl) {

		Logger.e("berRollbackfailingUrl----" + failingUrl);
		// This class's onHandlerMessage ignores message 0, so only a subclass override acts on it.
		sendMessage(0, failingUrl);
	}

	protected WebViewClient webViewClient = new WebViewClient() {

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			webError = true;
			progressBar.setVisibility(View.VISIBLE);
		}

		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
			Logger.e("onPageFinished url  " + url);
			progressBar.setVisibility(View.GONE);
			layout.setTvTitle(webView.getTitle());
		}

		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			Logger.e("onReceivedError:" + errorCode + "," + description + "," + failingUrl);
			webError = false;
			WebActivity.this.errorCode = errorCode;
			onLoadFailed(failingUrl);
		};

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			Logger.e("https onReceivedSslError, invoked handler.cancel()");
			// Any certificate error cancels that load instead of proceeding.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Logger.i("WebView shouldOverrideUrlLoading " + url);
			if (url.startsWith("http://") || url.startsWith("https://")) {

				String params = addRedirectParams(url);
				if (!TextUtils.isEmpty(params)) {
					url = url + params;
				}
				if (webView != null) {
					webView.loadUrl(url);
					Logger.i("WebView shouldOverrideUrlLoading_1 " + url);
				}

			} else if (url.startsWith("intent://")) {
				try {
					// intent://preview#Intent;scheme=chrome;package=com.android.chrome;end
					String[] parts = url.split("#");
					String[] fields = parts[1].split(";");
					String scheme = null;
					String pkg = null;
					for (String field : fields) {
						if (field.startsWith("scheme=")) {
							scheme = field.substring(7);
						} else if (field.startsWith("package=")) {
							pkg = field.substring(8);
						}
					}
					Intent intent = new Intent();
					String urlPath = parts[0].replace("intent://", scheme + "://");
					Logger.e("pkg= " + pkg + ", uriStr= " + urlPath);
					intent.setData(Uri.parse(urlPath));
					intent.setPackage(pkg);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					Logger.e("", e);
				}
			} else {
				// Any other scheme goes to whatever activity handles ACTION_VIEW for it, retried
				// with FLAG_ACTIVITY_NEW_TASK if the first start throws.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (Throwable e) {
					Logger.e("", e);
					try {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Throwable e1) {
						Logger.e("", e1);
					}
				}
			}

			// Returning true stops WebView from loading the URL itself; the http(s) branch has
			// already started that load explicitly.
			return true;
		}

	};

	/**
	 * Hooks for subclasses; the defaults add no parameters, leave JavaScript dialogs to WebView
	 * and expose no bridge object.
	 */
	public String addRedirectParams(String url) {
		return null;
	}

	public boolean onJsCallConfirm(WebView view, String url, String message, JsResult result) {
		return false;
	}

	public boolean onJsCallAlert(WebView view, String url, String message, JsResult result) {
		return false;
	}

	public boolean onJsCallPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		return false;
	}

	public Object getJsCallJavaInterface() {
		return null;
	}

}
