/*
 * Shows a transparent, full-screen popup that hosts a WebView driven by remote-control D-pad keys.
 * Key presses on the focus button, or on the WebView itself, become calls to the page's JavaScript
 * function moveDir with a direction word. The constructor applies the scale and JavaScript
 * settings, attaches the key listeners and the custom WebViewClient, and sets the content view.
 * The client intercepts URLs of the form js/<module>/<method>/<param> and forwards them to the
 * WebApiManager, so setWebManager must be called before a page issues such a URL. Dismissing the
 * popup loads a local default page.
 */
package com.example.ottweb.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.example.ottweb.R;
import com.example.ottweb.webapi.WebApiManager;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WebPopupWindow extends PopupWindow {
	/**
	 * The hosting activity; initScale reads the display density through it.
	 */
	private Activity mContext;
	private ProgressBar mPb;
	private WebView mWebView;
	private Button mBtnFocus;
	/**
	 * Receives the intercepted js/ calls from MyWebViewClient; it stays null until setWebManager
	 * is called.
	 */
	private WebApiManager mWebManager;

	@SuppressLint("NewApi")
	public WebPopupWindow(Activity context) {
		mContext = context;
		View view = View.inflate(context, R.layout.popupwindow_web, null);
		mPb = (ProgressBar) view.findViewById(R.id.pb);
		
		mWebView = (WebView) view.findViewById(R.id.webview);
		// Page media may start playing without a user tap.
		mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		// On this one device model, the WebView renders in software instead of using a hardware
		// layer.
		if("BesTV_R1229".equals(Build.MODEL))
		{
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// initScale runs before configWeb; both turn on JavaScript and window opening, and
		// configWeb also attaches the listeners and clients.
		initScale();
		mBtnFocus = (Button) view.findViewById(R.id.btn_focus);

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// Being focusable lets the popup take key events, so the D-pad handling below receives
		// them.
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(dw);

		configWeb();
		setContentView(view);

		// After showAtLocation requests focus for this button, D-pad events reach it and are sent
		// to the page as moveDir calls, so the page handles the navigation.
		mBtnFocus.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down events are consumed; key-up events and unlisted keys return false
				// and get the default handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						Log.v("setOnKeyListener",
								"setOnKeyListener is : KEYCODE_DPAD_UP");
						mWebView.loadUrl("javascript:moveDir('up')");
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						Log.v("setOnKeyListener",
								"setOnKeyListener is : KEYCODE_DPAD_DOWN");
						mWebView.loadUrl("javascript:moveDir('down')");
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						Log.v("setOnKeyListener",
								"setOnKeyListener is : KEYCODE_DPAD_LEFT");
						mWebView.loadUrl("javascript:moveDir('left')");
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						Log.v("setOnKeyListener",
								"setOnKeyListener is : KEYCODE_DPAD_RIGHT");
						mWebView.loadUrl("javascript:moveDir('right')");
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
							|| keyCode == KeyEvent.KEYCODE_ENTER) {
						Log.v("setOnKeyListener",
								"setOnKeyListener is : KEYCODE_DPAD_CENTER");
						mWebView.loadUrl("javascript:moveDir('enter')");
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_MOVE_END) {
						Log.v("setOnKeyListener",
								"setOnKeyListener is : KEYCODE_MOVE_END");
						mWebView.loadUrl("javascript:moveDir('enter')");
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK) {
						Log.v("setOnKeyListener",
								"setOnKeyListener is : KEYCODE_MOVE_BACK");
						mWebView.loadUrl("javascript:moveDir('back')");
						return true;
					}
				}
				return false;
			}
		});
		
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// After dismissal the WebView loads a local asset page, replacing the page that
				// was shown.
				if (mWebView != null) {
					mWebView.loadUrl("file:///android_asset/default.html");
				}
			}
		});

	}


	private void configWeb() {
		// JavaScript must be enabled for the javascript: URLs that the key handlers load.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// The WebView has its own key listener, used when the WebView rather than the button holds
		// focus.
		mWebView.setOnKeyListener(new WebViewOnKeyListener());
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Also hands the WebView to the manager. This must be called before any js/ URL is loaded,
	 * because MyWebViewClient calls mWebManager without a null check.
	 */
	public void setWebManager(WebApiManager webManager) {
		mWebManager = webManager;
		mWebManager.setInWebView(mWebView);
	}

	public WebView getWebView() {
		return mWebView;
	}

	/**
	 * The page starts loading before the popup appears.
	 */
	public void showUrl(String url, View view) {
		mWebView.loadUrl(url);
		showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Focus goes back to the button on every show, so D-pad keys reach its listener.
		mBtnFocus.requestFocus();
	}

	@SuppressLint("NewApi")
	private void initScale() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 支持javascript脚本使用window.open()命令打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setUseWideViewPort(true);
		// NARROW_COLUMNS replaces this layout at the end of the method.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// disable zoom button
		webSettings.setDisplayZoomControls(false);
		webSettings.setAllowFileAccess(true);
		// 设置出现缩放工具
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		// 自适应屏幕
		webSettings.setLoadWithOverviewMode(true);
		// Default zoom follows screen density: high, extra-high and TV get FAR, medium gets
		// MEDIUM, low gets CLOSE, and any other density gets MEDIUM; for example, a 320 dpi
		// (XHIGH) screen gets FAR.
		DisplayMetrics metrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int densityDpi = metrics.densityDpi;
		Log.d("maomao", "densityDpi = " + densityDpi);
		if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (densityDpi == DisplayMetrics.DENSITY_TV) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}

		// This is the final layout algorithm and overrides the SINGLE_COLUMN set above.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

	}

	/**
	 * Uses the same mapping as the focus-button listener but has no Center/Enter case, so those
	 * keys return false and go to the WebView's default handling.
	 */
	private class WebViewOnKeyListener implements View.OnKeyListener {

		@Override
		public boolean onKey(View v, int keycode, KeyEvent event) {

			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keycode == KeyEvent.KEYCODE_DPAD_UP) {
					Log.v("setOnKeyListener",
							"setOnKeyListener is : KEYCODE_DPAD_UP");
					mWebView.loadUrl("javascript:moveDir('up')");
					return true;
				} else if (keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
					Log.v("setOnKeyListener",
							"setOnKeyListener is : KEYCODE_DPAD_DOWN");
					mWebView.loadUrl("javascript:moveDir('down')");
					return true;
				} else if (keycode == KeyEvent.KEYCODE_DPAD_LEFT) {
					Log.v("setOnKeyListener",
							"setOnKeyListener is : KEYCODE_DPAD_LEFT");
					mWebView.loadUrl("javascript:moveDir('left')");
					return true;
				} else if (keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					Log.v("setOnKeyListener",
							"setOnKeyListener is : KEYCODE_DPAD_RIGHT");
					mWebView.loadUrl("javascript:moveDir('right')");
					return true;
				} else if (keycode == KeyEvent.KEYCODE_MOVE_END) {
					Log.v("setOnKeyListener",
							"setOnKeyListener is : KEYCODE_MOVE_END");
					mWebView.loadUrl("javascript:moveDir('enter')");
					return true;
				} else if (keycode == KeyEvent.KEYCODE_BACK) {
					Log.v("setOnKeyListener",
							"setOnKeyListener is : KEYCODE_MOVE_BACK");
					mWebView.loadUrl("javascript:moveDir('back')");
					return true;
				}
			}
			return false;
		}
	}

	private class MyWebViewClient extends WebViewClient {
		/**
		 * Start time of the current page load, set in onPageStarted and used to log how long the
		 * load took.
		 */
		long time; 
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String tag = "DD";
			Log.e(tag, "load url=" + url);
			if(!TextUtils.isEmpty(url))
			{
				if(url.indexOf("internal://")==0)
				{
					url=url.substring("internal://".length());
				}
				String []u_all=url.split("/");
				
				// js/<module>/<method>/<param>: the param keeps any further slashes
				if(u_all[0].equals("js"))
				{
					// A param containing slashes splits into extra parts, so part 3 is rebuilt as
					// everything after "js/<module>/<method>/", with +3 counting the three
					// slashes; for "js/pay/start/a/b", 2+3+5+3=13 and substring(13) is "a/b".
					if(u_all.length>4)
					{
						u_all[3]=url.substring(u_all[0].length()+u_all[1].length()+u_all[2].length()+3);
					}
					if(u_all.length>3){
						mWebManager.optMether(u_all[1], u_all[2], u_all[3]);
						return true;
					}else if(u_all.length>2){
						// With exactly three parts, including a trailing slash such as
						// "js/pay/start/", the method is called with an empty param.
						mWebManager.optMether(u_all[1], u_all[2], "");
					}
					
					// Every js/ URL is consumed, even one too short to call a method, such as
					// "js/pay".
					return true;
				}
				
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			time=System.currentTimeMillis();
			Log.e("DD", "start");

			// The progress bar is visible for each load and is hidden again in onPageFinished.
			mPb.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.e("DD", "finish,time="+(System.currentTimeMillis()-time)+",load url=" + url);
			mPb.setVisibility(View.GONE);
		}
	}

}
