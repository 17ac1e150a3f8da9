/*
 * Hosts a web portal in a WebView and backs it with native playback, key handling and app updates
 * for a TV device. onCreate may bind two services, starts a native watcher and runs
 * authentication, then init() builds the portal URL from device parameters, loads it and registers
 * five JavaScript bridges. The page calls back through those bridges and through
 * "js/<api>/<method>/<args>" URLs, which MyWebViewClient routes to WebApiManager. A welcome image
 * or splash ad stays up until onPageFinished or the ad's close calls startMain. A preview-video
 * list reaches mVideoHandler from VideoApi, plays in a VideoView or a SurfaceView-backed
 * IMediaPlayer, and is cached to disk and recorded with LitePal; lifecycle callbacks defer and
 * resume it through shared flags.
 */
package com.example.ottweb;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.cmcc.media.Micphone;
import com.dangbei.ad.AdSystem;
import com.dangbei.ad.listener.AdListener;
import com.dangbei.ad.type.SplashAd;
import com.de.aligame.api.AliTvSdk;
import com.example.ottweb.activity.BaseActivity;
import com.example.ottweb.activity.MediaAndVideoPlayerActivity;
import com.example.ottweb.dialog.AuthenticationResultDialog;
import com.example.ottweb.dialog.VersionUpdateConfirmDialog;
import com.example.ottweb.entity.EventBusBaseEntry;
import com.example.ottweb.entity.EventBusStringTagEntry;
import com.example.ottweb.entity.EventBusUtil;
import com.example.ottweb.entity.VideoDownLoadDBEntity;
import com.example.ottweb.entity.response.AuthenticationResponse;
import com.example.ottweb.manager.ServiceManager;
import com.example.ottweb.player.DefalutMediaPlayer;
import com.example.ottweb.player.EosPlayer;
import com.example.ottweb.player.IMediaPlayer;
import com.example.ottweb.server.Mp3PlayerService;
import com.example.ottweb.utils.ApkProvider;
import com.example.ottweb.utils.AppFileDownUtils;
import com.example.ottweb.utils.AppOperateHelper;
import com.example.ottweb.utils.ApplicationManager;
import com.example.ottweb.utils.CommUtils;
import com.example.ottweb.utils.CommonUI;
import com.example.ottweb.utils.ConfigUtils;
import com.example.ottweb.utils.DeviceInfoUtils;
import com.example.ottweb.utils.DeviceUtils;
import com.example.ottweb.utils.FileUtils;
import com.example.ottweb.utils.MarketConfigUtils;
import com.example.ottweb.utils.MusicPlayUtils;
import com.example.ottweb.utils.OrderHelper;
import com.example.ottweb.utils.StatisticsInfoUtils;
import com.example.ottweb.utils.StatisticsUtils;
import com.example.ottweb.utils.VideoDownloadUtils;
import com.example.ottweb.utils.http.HttpComm;
import com.example.ottweb.utils.http.HttpContains;
import com.example.ottweb.utils.http.HttpProtocol;
import com.example.ottweb.utils.http.OnHttpPostListener;
import com.example.ottweb.webapi.ErrorApi;
import com.example.ottweb.webapi.VideoApi;
import com.example.ottweb.webapi.WebApiManager;
import com.google.gson.JsonObject;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 主窗体
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends BaseActivity {

	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * onCreate posts this message with a TIMEOUT_DURATION delay and startMain removes it, so if
	 * startMain has not run within 30 seconds mHandler shows a toast and finishes the activity.
	 */
	private final static int MSG_TIMEOUT = 0x16;// 请求超时消息变量
	private final static int TIMEOUT_DURATION = 30 * 1000;
	private ProgressDialog m_dialogProgress;
	private AlertDialog updateDialog;
	/**
	 * Minimum time in milliseconds that the welcome screen stays before startMain. It is static,
	 * so a change affects every instance: onCreate sets it to 0 for the splash-ad market, and a
	 * failed or unopened ad sets it back to 3000.
	 */
	static private int SHOW_TIME = 3000;
	private WebView mWebView;
	/**
	 * playSmallVideo returns at once while this is false. It becomes false when the splash ad
	 * opens and true again when the ad closes or fails to open.
	 */
	private boolean isAdClose = true;
	private ImageView mIvLogo;
	private ImageView mIvFactoryLogo;
	private ImageView mIvFactoryMainLogo;

	private ImageView mIvWelcome;
	private RelativeLayout mRlWelcome;
	private EditText mEt;
	private TextView mTxtVersion;

	private ProgressBar mPb;

	private View mLoadingView = null;

	/**
	 * Counts playback errors per preview URL. Both error listeners move to the next code once a
	 * URL has more than 3 errors, and the song-detail response skips a URL with more than 5.
	 * shouldOverrideUrlLoading clears it on every navigation.
	 */
	private Map<String, Integer> mErrorUrl = new HashMap<String, Integer>();

	private int mWelcomImageWidth = 0;

	/**
	 * Position in mCodeList of the preview being played. playSmallVideo reduces it modulo the list
	 * size, so playSmallNext can keep incrementing it and still wrap.
	 */
	private int mPlaySmallIndex = 0;

	/**
	 * Preview video codes from the latest VideoApi message. The same list decides which cached
	 * files survive deleteDoNotUseVideoCacheFile.
	 */
	private List<String> mCodeList;

	/**
	 * Maps a video code to the play URL resolved for it, so the skip loop in playSmallVideo can
	 * look up a later code's error count without a new request.
	 */
	private Map<String, String> mSmallVideoUrl = new HashMap<String, String>();

	/**
	 * URL most recently handed to a preview player; the error listeners charge each failure to
	 * this URL.
	 */
	private String mCurPlayUrl = null;
	
	private String mSmallVideoTitle = null;

	/**
	 * True between surfaceCreated and surfaceDestroyed; checkPlayerHolder registers the surface
	 * callback only while it is false.
	 */
	private boolean mIsSurfacePrepared = false;
	
	/**
	 * Entities waiting for their download to finish, keyed by video code. mVideoDownHandler finds
	 * an entry by the downloaded file's name without extension, stores the local path and saves
	 * it.
	 */
	private Map<String, VideoDownLoadDBEntity> mVideoDownloadMap = new HashMap<String, VideoDownLoadDBEntity>();

	private VideoView mVideoViewFullScreen = null;

	private IMediaPlayer mMediaPlayer = null;
	/**
	 * Chooses the preview path everywhere: true uses mVideoSmall, false uses mSurfaceView with an
	 * IMediaPlayer. Nothing in this class assigns it after initialisation.
	 */
	private boolean isEnableVideoView = true;

	private SurfaceView mSurfaceView = null;

	/**
	 * Last JSON string handed to the page by WebViewParams.getParameter.
	 */
	private String mMainParamsJson = null;

	/**
	 * Query suffix built by getAuthenticationParams. It is non-empty only after a successful
	 * authentication, and getMainParams adds the authentication fields only in that case.
	 */
	private String mAuthenticationParams = "";

	private String mVideoCacheFilePath = null;

	/**
	 * Updated on each page start and on each navigation this client loads itself; onResume and
	 * onStop test its path for "home.jsp".
	 */
	private String mCurrentUrl = null;
	/**
	 * Time at which the welcome animation or splash ad began; onPageFinished measures against it
	 * so the welcome screen stays for at least SHOW_TIME.
	 */
	private long mShowTime;

	private String mMarket = null;

	/**
	 * While true, onKeyUp ignores DPAD_CENTER and ENTER. setDisableEnterKeyEvent sets it, and
	 * onPageFinished clears it on every finished page.
	 */
	private boolean mDisableEnterKeyEvent = false;

	/**
	 * Set by the "on_prepared_finish" event. Until then the MediaPlayer bridge reports duration
	 * and position as "0".
	 */
	private boolean mMediaPlayerPreparedFinish = false;

	private String messageJson = null;
	/**
	 * True until startMain runs; onPageStarted shows the page-load progress only once it is false.
	 */
	private boolean mIsShowWelcome = true;

	private boolean mVideoPlayError = false;

	private String mMusicUrl = null;
	private int mPlayIndex = 0;

	/**
	 * True between onStop and onResume; the MediaAndVideoPlayer bridge drops requests while it is
	 * set.
	 */
	private boolean mActivityIsBackground = false;
	private List<String> mPlayUrlList = new ArrayList<String>();

	private String playUrl = null;

	/**
	 * Value the page reports through WebViewParams.setIsHasOrder; getMainParams sends it back as
	 * "isHasOrder".
	 */
	private int mIsHasAuth = 0;

	/**
	 * Marks a preview started from the main page; onResume replays the preview only when this is
	 * set and the current URL is on home.jsp.
	 */
	private boolean mIsMainPlay = false;
	
	/**
	 * Set in onPause and onStop and cleared in onResume. While set, playSmallVideo defers playback
	 * instead of starting it.
	 */
	private boolean mIsActivityPause = false;

	private boolean isMainPage = false;
	/**
	 * Set by playSmallVideo when it has to defer. startMain plays the deferred preview once the
	 * welcome screen is gone, and onResume plays it one second after resuming.
	 */
	private boolean mIsWaitPlaySmallVideo = false;
	private boolean isMainVideoClick = false;
	private boolean mHasUpdate = false;

	private String feedbackUrl = null;

	/**
	 * Integer returned by the native init call.
	 */
	private int mObserverProcessPid = -1;

	private int mScreenWidth;

	private WebApiManager mWebManager;

	/**
	 * Extra HTTP headers (version, market, province code) sent with every URL this activity or its
	 * WebViewClient loads.
	 */
	private Map<String, String> mHeaderMap = null;

	/**
	 * Counts finished "portal" pages. While it is 0 the Back key ends the process. The first
	 * portal finish only raises it to 1, and later finishes call startMain. Entering with the
	 * "param" extra sets it to 10.
	 */
	private int mFirctCount = 0;

	private String mVideoUrl = null;

	private AuthenticationResponse mAuthenticationResponse = null;

	private AuthenticationResultDialog mAuthenticationDialog = null;

	// 输入框连续可见的布局次数
	private int editTextVisibleCount = 0;

	/**
	 * Geometry of the full-screen video from VideoPlayer.init, in page pixels; px2dip converts it
	 * before use.
	 */
	int mVideoViewWidth = 0;
	int mVideoViewHeight = 0;
	int mVideoViewLeft = 0;
	int mVideoViewTop = 0;

	static {
		Log.d(TAG, "load lib --> UnInstalledObserver");
		// Loads the native library behind the init(String, String) declared below. It runs when
		// the class is loaded, so the library is present before onCreate calls init.
		System.loadLibrary("UnInstalledObserver");
	}

	/**
	 * Posted on mHandler six seconds after each onResume when getEnabledUpgrade is true, so it
	 * runs on the main thread. removeCallbacks drops any further copy still queued, for example
	 * from a second onResume.
	 */
	private Runnable mCheckUpdateRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				mHasUpdate = AppOperateHelper.getInstance().appUpdateCheck();
				if(mHasUpdate){
					showVersionUpdateDialog();
				}
				mHandler.removeCallbacks(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Also carries the postDelayed runnables for welcome timing and update checks. The only
	 * message it handles is MSG_TIMEOUT.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_TIMEOUT) {
				showToast("请求超时，请重试");
				finish();
			}
		}
	};

	/**
	 * Handed to VideoApi in init. msg.obj is a JSON string with width, height, top, left and a
	 * "list" of codes. The handler rebuilds mCodeList, removes stale cache files, places the
	 * preview view, and starts playback only when width is at least 30 and the list is non-empty.
	 * For example, a width of 400 gives a layout width of px2dip(406).
	 */
	private Handler mVideoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.obj != null) {
					JSONObject json = new JSONObject(String.valueOf(msg.obj));
					int width = json.optInt("width");
					int height = json.optInt("height");
					int top = json.optInt("top");
					int left = json.optInt("left");
					JSONArray array = json.optJSONArray("list");
					mCodeList = new ArrayList<String>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							String code = array.optString(i);
							mCodeList.add(code);
							DataSupport.where("code=?", code).find(VideoDownLoadDBEntity.class);
						}
					}
					// Has to run after mCodeList is rebuilt, because a file is kept only when its
					// base name matches a code in the new list.
					deleteDoNotUseVideoCacheFile();
					// Six pixels of width and ten of height are added before conversion, so the
					// view comes out slightly larger than the size the page sent.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(px2dip(width + 6),
							px2dip(height + 10));
					lp.leftMargin = px2dip(left);
					lp.topMargin = px2dip(top);
					if (isEnableVideoView) {
						mVideoSmall.setLayoutParams(lp);
					} else {
						mSurfaceView.setLayoutParams(lp);
					}
					// A width below 30 still places the view but starts no playback.
					if (width >= 30 && !mCodeList.isEmpty()) {
						mIsMainPlay = true;
						playSmallVideo();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 删除不在当前视频列表中的缓存文件
		 */
		private void deleteDoNotUseVideoCacheFile() {
			// mVideoCacheFilePath is set in init, so this needs init to have run. A file is kept
			// when the part of its name before the last dot equals some code: "123.mp4" survives
			// only if the list contains "123".
			File videoCacheDir = new File(mVideoCacheFilePath);
			File[] files = videoCacheDir.listFiles();
			// listFiles returns null when the directory does not exist yet, for example before any
			// preview has been downloaded.
			if (files == null) {
				return;
			}
			for (File file : files) {
				boolean isExists = false;
				String fileName = file.getName();
				for (String code : mCodeList) {
					if (code.equals(fileName.substring(0, fileName.lastIndexOf(".")))) {
						isExists = true;
						break;
					}
				}
				if (!isExists) {
					file.delete();
				}
			}
		}
	};

	private void appOperate() {

		// Runs AppOperateHelper.appOperate off the main thread, then shows the "description" field
		// of its JSON result in a toast on the UI thread and sends an UPDATE statistics event.
		new Thread(new Runnable() {
			public void run() {
				// Gives the worker thread a Looper, so code running on it can create a Handler.
				Looper.prepare();

				final String result = AppOperateHelper.getInstance().appOperate();

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							String resultString = null;
							// An empty or null result is shown as-is; parsing it as JSON would
							// throw.
							if(TextUtils.isEmpty(result)){
								resultString = result;
							}else{
								JSONObject jsonObject = new JSONObject(result);
								resultString = jsonObject.getString("description");
							}
							Toast.makeText(MainActivity.this, "版本更新结果:" + resultString, Toast.LENGTH_LONG).show();
							StatisticsUtils.sendFirstUseStatisticsInfo(MainActivity.this,
									StatisticsUtils.AppType.UPDATE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The two services are bound only for province code 320000, and onDestroy unbinds them
		// under the same test.
		if(ConfigUtils.getInstance(this).getProvinceCode() == 320000){
			bindService();
		}
		feedbackUrl = StatisticsUtils.getUninstallFeedbackUrl(this);
		// Below API 17 the native watcher gets no user serial; otherwise getUserSerial supplies it
		// and may still return null.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mObserverProcessPid = init(feedbackUrl, null);
		} else {
			mObserverProcessPid = init(feedbackUrl, getUserSerial());
		}

		// Authentication runs synchronously before init(), because init reads
		// mAuthenticationResponse through getAuthenticationParams to decide whether to load the
		// portal.
		if (ConfigUtils.getInstance(this).getEnabledAuthentication()) {
			String authenticationResult = OrderHelper.getInstance().authentication();
			mAuthenticationResponse = JSON.parseObject(authenticationResult, AuthenticationResponse.class);
		}
		init();
		// For the DANGBEI market the welcome layout is hidden and SHOW_TIME becomes 0, so the
		// splash ad replaces the welcome delay; every other market shows the welcome layout and
		// animates it in onWindowFocusChanged.
		if (MarketConfigUtils.getInstance(this).getMarket()
				.equalsIgnoreCase(MarketConfigUtils.Markets.DANGBEI.toString())) {
			mRlWelcome.setVisibility(View.GONE);
			SHOW_TIME = 0;
			startAdvertising();
		} else {
			mRlWelcome.setVisibility(View.VISIBLE);
		}
		// Arms the 30-second timeout that startMain cancels.
		mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_DURATION);
		Log.e(TAG,"apk version=" + DeviceUtils.getVersion(this) + ",model=" +Build.MODEL);
		Log.e(TAG,"mac=" + StatisticsInfoUtils.getMacAddress(MainActivity.this));
		// A non-null "Micphone" system service is taken to mean the device has a microphone, and
		// that result is stored in HttpContains.mHasMic.
		Micphone mic = (Micphone) getSystemService("Micphone");
		HttpContains.mHasMic = mic != null;
	}

	private String getMainParams() {
		// Builds the JSON returned by WebViewParams.getParameter. The authentication fields are
		// added only when mAuthenticationParams is non-empty, which happens only when
		// mAuthenticationResponse exists with RESULT "0".
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("userid", DeviceUtils.getUserId(this));
		jsonObject.addProperty("stbType", StatisticsInfoUtils.getModel());
		jsonObject.addProperty("city", StatisticsInfoUtils.getProvinceCode(this));
		jsonObject.addProperty("apk_version", DeviceUtils.getVersion(OttApplication.getContext()));
		jsonObject.addProperty("appName", "kalaok");
		jsonObject.addProperty("market", MarketConfigUtils.getInstance(OttApplication.getContext()).getMarket());
		jsonObject.addProperty("ip", DeviceInfoUtils.getIPAddress(this));
		jsonObject.addProperty("mac", DeviceInfoUtils.getMacAddress(this));
		jsonObject.addProperty("deviceSerialNo", DeviceInfoUtils.getSerialNo());
		jsonObject.addProperty("isHasOrder", mIsHasAuth);
		if (!TextUtils.isEmpty(mAuthenticationParams)) {
			jsonObject.addProperty("result", mAuthenticationResponse.getRESULT());
			jsonObject.addProperty("clientid", mAuthenticationResponse.getCLIENTID());
			jsonObject.addProperty("account", mAuthenticationResponse.getACCOUNT());
			jsonObject.addProperty("usertoken", mAuthenticationResponse.getUSERTOKEN());
			jsonObject.addProperty("productlist", mAuthenticationResponse.getPRODUCTLIST());
			jsonObject.addProperty("area", mAuthenticationResponse.getAREA());
		}
		return jsonObject.toString();
	}

	private void bindService() {
		// Both bindings use BIND_AUTO_CREATE, and the ServiceConnection objects belong to the
		// helper singletons; onDestroy unbinds these same objects.
		bindService(explicitIntent(new Intent("com.ott.plugin.service.IMyService")), OrderHelper.getInstance().getServiceConnection(),
				BIND_AUTO_CREATE);

		bindService(explicitIntent(new Intent("com.ihome.android.market2.aidl.AppOperateAidl")),
				AppOperateHelper.getInstance().getServiceConnection(), BIND_AUTO_CREATE);
	}

	private void showVersionUpdateDialog() {
		// Reached from mCheckUpdateRunnable when an update is found. Confirming runs appOperate on
		// a worker thread, and cancelling does nothing.
		VersionUpdateConfirmDialog dialog = new VersionUpdateConfirmDialog(this,
				new VersionUpdateConfirmDialog.ConfirmListener() {

					@Override
					public void versionUpdate() {
						appOperate();
					}

					@Override
					public void cancleUpdate() {
					}
				});
		dialog.show();
	}

	/**
	 * 初始化控件
	 */
	@SuppressLint({ "JavascriptInterface", "NewApi" })
	private void init() {
		// Finds the views, configures the WebView, builds mMusicUrl, loads it, and then wires the
		// key listener, WebViewClient, JavaScript bridges, WebApiManager and a layout listener.
		// When authentication is enabled but failed, it returns after the authentication step and
		// none of that later wiring happens.
		mPb = (ProgressBar) findViewById(R.id.pb);
		mIvLogo = (ImageView) findViewById(R.id.iv_logo);
		mIvFactoryLogo = (ImageView) findViewById(R.id.imageview_dangbei_factory_logo);
		mIvFactoryMainLogo = (ImageView) findViewById(R.id.imageview_dangbei_factory_main_logo);
		mIvWelcome = (ImageView) findViewById(R.id.iv_welcome);
		mRlWelcome = (RelativeLayout) findViewById(R.id.rl_welcome);
		mTxtVersion = (TextView) findViewById(R.id.txt_version);
		mEt = (EditText) findViewById(R.id.et);
		mIvBG = (ImageView) findViewById(R.id.iv_bg);
		mVideoSmall = (VideoView) findViewById(R.id.videoView);
		mLoadingView = findViewById(R.id.loading_layout);
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.setBackgroundColor(Color.BLACK);

		// JavaScript has to be on, both for the bridges added below and for the "javascript:" URLs
		// this class loads to drive the page.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A primary mouse button maps to the page's enter action. The listener returns true for
		// every generic motion event, so none of them reach the WebView's own handling.
		mWebView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
			@Override
			public boolean onGenericMotion(View v, MotionEvent event) {
				int what = event.getButtonState();
				switch (what) {
				case MotionEvent.BUTTON_PRIMARY:
					Log.e(TAG, "鼠标左键单击事件");
					mWebView.loadUrl("javascript:moveDir('enter')");
					break;
				case MotionEvent.BUTTON_SECONDARY:
					Log.e(TAG, "鼠标右键单击事件");
					break;
				case MotionEvent.BUTTON_TERTIARY:
					Log.e(TAG, "鼠标中键单击事件");
					break;
				}
				return true;
			}
		});
		mSmallVideoLoadingLayout = (RelativeLayout) findViewById(R.id.small_video_loading_layout);
		mSmallVideoSurfaceViewLoadingLayout = (RelativeLayout) findViewById(R.id.small_video_surfaceview_loading_layout);
		Log.e(TAG, "isEnableVideoView ----------------> " + isEnableVideoView);
		
		// The path ends with a separator because downLoadVideoFile appends the file name to it
		// directly.
		mVideoCacheFilePath = getExternalCacheDir() + File.separator + "VideoCache" + File.separator;
		
		updateFactoryLogoByConfig();
		if (isEnableVideoView) {
			mVideoSmall.setVisibility(View.VISIBLE);
			mSurfaceView.setVisibility(View.GONE);
		} else {
			mVideoSmall.setVisibility(View.GONE);
			mSurfaceView.setVisibility(View.VISIBLE);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// From API 17 this lets the page start media without a user gesture.
			mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}
		if ("BesTV_R1229".equals(Build.MODEL)) {
			// This one device model renders the WebView with a software layer.
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		System.out.println("ddd  ConfigUtils.getInstance(this).getMainMusicUrl() = "
				+ ConfigUtils.getInstance(this).getMainMusicUrl());
		// Portal address: the configured base plus "/index.jsp", followed by device, version,
		// market, network and serial parameters as a query string.
		mMusicUrl = ConfigUtils.getInstance(this).getMainMusicUrl() + "/index.jsp?userid="
				+ DeviceUtils.getUserId(this);
		mMusicUrl += "&" + "stbType" + "=" + StatisticsInfoUtils.getModel();
		mMusicUrl += "&" + "city" + "=" + StatisticsInfoUtils.getProvinceCode(MainActivity.this);
		mMusicUrl += "&" + "apk_version" + "=" + DeviceUtils.getVersion(OttApplication.getContext());
		mMusicUrl += "&" + "appName=kalaok";
		mMusicUrl += "&" + "market" + "="
				+ MarketConfigUtils.getInstance(OttApplication.getContext()).getMarket();
		mMusicUrl += "&" + "ip=" + DeviceInfoUtils.getIPAddress(this);
		mMusicUrl += "&" + "mac=" + DeviceInfoUtils.getMacAddress(this);
		mMusicUrl += "&" + "deviceSerialNo=" + DeviceInfoUtils.getSerialNo();
		mMusicUrl += "&" + "city" + "="
		+ StatisticsInfoUtils.getProvinceCode(MainActivity.this);
		System.out.println("ddd mMusicUrl = " + mMusicUrl + ", model = " + StatisticsInfoUtils.getModel());
		Intent intent = getIntent();
		if (null != intent) {
			String param = intent.getStringExtra("param");
			// A non-empty "param" extra is passed on as sourcethird and sets mIsOtherEnter, which
			// sends onPageFinished down the external-entry branch.
			if (!TextUtils.isEmpty(param)) {
				mMusicUrl += "&sourcethird=" + param;
				mIsOtherEnter = true;
			}
		}
		if (ConfigUtils.getInstance(this).getEnabledAuthentication()) {
			EventBusUtil.postFinishActivity();
		}
		mHeaderMap = getHeaderMap();
		// With authentication enabled, an empty suffix means authentication failed or produced no
		// response. The portal is then not loaded and the method returns, leaving mWebManager
		// unset; getAuthenticationParams has already shown the failure dialog where there was a
		// response.
		if (ConfigUtils.getInstance(this).getEnabledAuthentication()) {
			mAuthenticationParams = getAuthenticationParams();

			if (TextUtils.isEmpty(mAuthenticationParams)) {
				return;
			}
			Log.e(TAG, "load url =" + mMusicUrl + mAuthenticationParams);
			mWebView.loadUrl(mMusicUrl + mAuthenticationParams, mHeaderMap);
		} else {
			Log.e(TAG, "load url =" + mMusicUrl);
			mWebView.loadUrl(mMusicUrl, mHeaderMap);

		}

		// loadUrl returns before the page loads, so handlers registered here in the same
		// main-thread call still receive this load's callbacks.
		mWebView.setOnKeyListener(new WebViewOnKeyListener());
		mWebView.setWebViewClient(new MyWebViewClient());

		// Each object becomes a global of that name in the page's JavaScript; the page calls their
		// @JavascriptInterface methods on a WebView background thread, not on the UI thread.
		mWebView.addJavascriptInterface(new MediaPlayerToJs(), "MediaPlayer");
		mWebView.addJavascriptInterface(new VideoPlayerToJs(), "VideoPlayer");
		mWebView.addJavascriptInterface(new WebViewParameterToJs(), "WebViewParams");
		mWebView.addJavascriptInterface(new VolumeUtils(), "VolumeUtils");
		mWebView.addJavascriptInterface(new MediaAndVideoPlayerToJs(), "MediaAndVideoPlayer");
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});

		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		// Uses the deprecated Display.getWidth for the screen width in pixels.
		mScreenWidth = display.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		initScale();

		// WebApiManager receives the WebView and the EditText. Its "video" API gets mVideoHandler,
		// which is how the preview list reaches this activity.
		mWebManager = new WebApiManager(this, mWebView);
		mWebManager.setInWebView(mWebView);
		mWebManager.setEditText(mEt);
		VideoApi video = (VideoApi) mWebManager.getApiByName("video");
		video.setHandler(mVideoHandler);
		findViewById(R.id.btn).requestFocusFromTouch();
		
		final View root = (View)findViewById(R.id.root);
		// Counts consecutive layout passes in which mEt is visible and resets the count when it is
		// not. On the third consecutive visible pass the count exceeds 2, mEt is hidden and focus
		// returns to the hidden button.
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				if(mEt.getVisibility() == View.VISIBLE){
					editTextVisibleCount++;
				}else{
					editTextVisibleCount = 0;
				}
				if(editTextVisibleCount > 2){
					mEt.setVisibility(View.GONE);
					findViewById(R.id.btn).requestFocusFromTouch();
				}
			}
		});
		
		// Shows the installed version name.
		mTxtVersion.setText("版本号："+DeviceUtils.getVersion(this));
	}

	private void updateFactoryLogoByConfig() {
		// Caches the market in mMarket; updateFactoryMainLogoByConfig and downLoadVideoFile read
		// that field later, so this has to run first.
		mMarket = MarketConfigUtils.getInstance(this).getMarket();
		if (MarketConfigUtils.Markets.DANGBEI.toString().equalsIgnoreCase(mMarket)
				|| MarketConfigUtils.Markets.XIAOMITV.toString().equalsIgnoreCase(mMarket)) {// 当贝厂商logo 以及小米厂商logo

			mIvFactoryLogo.setVisibility(View.VISIBLE);

			if (MarketConfigUtils.Markets.DANGBEI.toString().equalsIgnoreCase(mMarket)) {
				mIvFactoryLogo.setImageResource(R.drawable.dangbei_factory_logo);
			} else if (MarketConfigUtils.Markets.XIAOMITV.toString().equalsIgnoreCase(mMarket)) {
				mIvFactoryLogo.setImageResource(R.drawable.xiaomi_factory_logo);
			}

		} else {// 其他版本，隐藏厂商LOGO
			mIvFactoryLogo.setVisibility(View.GONE);
		}

	}

	@SuppressLint("NewApi")
	private void initVideoView() {
		// Set up lazily by VideoPlayer.init the first time it runs. Completion calls the page's
		// clientVideoPlayerCompletion(). The error listener hides the loading view and returns
		// false, leaving the error to VideoView's default handling.
		mVideoViewFullScreen = (VideoView) findViewById(R.id.videoViewFullScreen);

		mVideoViewFullScreen.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mWebView.loadUrl("javascript:clientVideoPlayerCompletion()");
			}
		});

		mVideoViewFullScreen.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				System.out.println("ddd what = " + what + ", extra = " + extra);
				closeLoadingProgress();
				return false;
			}
		});
	}

	private void closeLoadingProgress() {
		// Each toggle acts only from the opposite state, so repeated calls are harmless.
		if (mLoadingView.getVisibility() == View.VISIBLE) {
			mLoadingView.setVisibility(View.GONE);
		}
	}

	private void showLoadingProgress() {
		if (mLoadingView.getVisibility() == View.GONE) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}

	private Map<String, String> getHeaderMap() {
		// Headers sent with each load: version name, market and province code as a string.
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("apk_version", DeviceUtils.getVersion(OttApplication.getContext()));
		headerMap.put("market",
				MarketConfigUtils.getInstance(OttApplication.getContext()).getMarket());
		headerMap.put("city",
				String.valueOf(ConfigUtils.getInstance(OttApplication.getContext()).getProvinceCode()));
		Log.e(TAG, "load url header =" + headerMap);
		return headerMap;
	}

	private String getAuthenticationParams() {
		// Returns "&result=...&clientid=...&account=...&usertoken=...&productlist=...&area=..."
		// when the response has RESULT "0". A present but failed response shows a dialog, created
		// once and reused, whose button or Back key exits the application; that case returns "". A
		// null response returns "" without a dialog.
		StringBuilder authenticationParams = new StringBuilder();
		if (mAuthenticationResponse == null) {
		} else {
			if (mAuthenticationResponse != null && "0".equals(mAuthenticationResponse.getRESULT())) {
				authenticationParams.append("&result=" + mAuthenticationResponse.getRESULT());
				authenticationParams.append("&clientid=" + mAuthenticationResponse.getCLIENTID());
				authenticationParams.append("&account=" + mAuthenticationResponse.getACCOUNT());
				authenticationParams.append("&usertoken=" + mAuthenticationResponse.getUSERTOKEN());
				authenticationParams.append("&productlist=" + mAuthenticationResponse.getPRODUCTLIST());
				authenticationParams.append("&area=" + mAuthenticationResponse.getAREA());
			} else {
				if (mAuthenticationDialog == null) {
					mAuthenticationDialog = new AuthenticationResultDialog(this, mAuthenticationResponse, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mAuthenticationDialog.cancel();
							ApplicationManager.getInstance().exitApplication(MainActivity.this);
						}
					});
					mAuthenticationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							boolean handled = false;
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								ApplicationManager.getInstance().exitApplication(MainActivity.this);
								handled = true;
							}
							return handled;
						}
					});
					
				}
				mAuthenticationDialog.show();
			}
		}
		return authenticationParams.toString();
	}

	@SuppressLint("NewApi")
	private void initScale() {

		// Configures viewport and zoom. HIGH, XHIGH and TV densities get FAR, LOW gets CLOSE, and
		// MEDIUM or any other density gets MEDIUM.
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// 隐藏缩放按钮
		webSettings.setDisplayZoomControls(false);
		// 允许访问文件
		webSettings.setAllowFileAccess(true);

		// 支持缩放
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);

		webSettings.setLoadWithOverviewMode(true);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int densityDpi = metrics.densityDpi;
		Log.d("devuser", "densityDpi = " + densityDpi);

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
		}else {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}

		// Overrides the SINGLE_COLUMN set above, because the last setLayoutAlgorithm call wins.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

	}

	/**
	 * WebView 按键监听，将方向键等转发给页面
	 */
	private class WebViewOnKeyListener implements View.OnKeyListener {

		@Override
		public boolean onKey(View v, int keycode, KeyEvent event) {
			// On key-down, D-pad, ENTER and BACK are forwarded to the page as moveDir commands and
			// consumed. Every other key and every key-up returns false and goes to normal
			// handling.
			if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keycode == KeyEvent.KEYCODE_DPAD_UP)) {
				
				Log.v(TAG, "setOnKeyListener is : KEYCODE_DPAD_UP");
				mWebView.loadUrl("javascript:moveDir('up')");
				return true;
			}

			if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keycode == KeyEvent.KEYCODE_DPAD_DOWN)) {
				
				Log.v(TAG, "setOnKeyListener is : KEYCODE_DPAD_DOWN");
				mWebView.loadUrl("javascript:moveDir('down')");
				return true;
			}

			if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keycode == KeyEvent.KEYCODE_DPAD_LEFT)) {
				
				Log.v(TAG, "setOnKeyListener is : KEYCODE_DPAD_LEFT");
				mWebView.loadUrl("javascript:moveDir('left')");
				return true;
			}

			if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keycode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
				
				Log.v(TAG, "setOnKeyListener is : KEYCODE_DPAD_RIGHT");
				mWebView.loadUrl("javascript:moveDir('right')");
				return true;
			}

			if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keycode == KeyEvent.KEYCODE_ENTER)) {
				Log.v(TAG, "setOnKeyListener is : KEYCODE_ENTER");
				mWebView.loadUrl("javascript:moveDir('enter')");
				return true;
			}

			if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keycode == KeyEvent.KEYCODE_BACK)) {
				Log.v(TAG, "setOnKeyListener is : KEYCODE_MOVE_BACK");
				mWebView.loadUrl("javascript:moveDir('back')");
				return true;
			}

			return false;
		}
	}

	/**
	 * 抢占按键
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// Translates key releases into page commands. D-pad keys become moveDir directions, digits
		// 0 to 9 become their digit, and MOVE_END, CENTER and ENTER become "enter", though CENTER
		// and ENTER are dropped while mDisableEnterKeyEvent is set. The mapped keys fall through
		// to return true.
		Log.e(TAG, "keyCode = " + keyCode);
		
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			Log.v(TAG, "setOnKeyListener is : KEYCODE_DPAD_UP");
			mWebView.loadUrl("javascript:moveDir('up')");
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			Log.v(TAG, "setOnKeyListener is : KEYCODE_DPAD_DOWN");
			mWebView.loadUrl("javascript:moveDir('down')");
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			Log.v(TAG, "setOnKeyListener is : KEYCODE_DPAD_LEFT");
			mWebView.loadUrl("javascript:moveDir('left')");
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			Log.v(TAG, "setOnKeyListener is : KEYCODE_DPAD_RIGHT");
			mWebView.loadUrl("javascript:moveDir('right')");
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (!mDisableEnterKeyEvent) {
				Log.v(TAG, "setOnKeyListener is : KEYCODE_DPAD_CENTER");
				mWebView.loadUrl("javascript:moveDir('enter')");
			}
		} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (!mDisableEnterKeyEvent) {
				Log.v(TAG, "setOnKeyListener is : KEYCODE_DPAD_CENTER");
				mWebView.loadUrl("javascript:moveDir('enter')");
			}
		} else if (keyCode == KeyEvent.KEYCODE_MOVE_END) {
			Log.v(TAG, "setOnKeyListener is : KEYCODE_MOVE_END");
			mWebView.loadUrl("javascript:moveDir('enter')");
		} else if (keyCode == KeyEvent.KEYCODE_0) {
			Log.v(TAG, "setOnKeyListener is : KEYCODE_0");
			mWebView.loadUrl("javascript:moveDir('0')");
		} else if (keyCode == KeyEvent.KEYCODE_1) {
			Log.v(TAG, "setOnKeyListener is : KEYCODE_1");
			mWebView.loadUrl("javascript:moveDir('1')");
		} else if (keyCode == KeyEvent.KEYCODE_2) {
			Log.v(TAG, "setOnKeyListener is : KEYCODE_2");
			mWebView.loadUrl("javascript:moveDir('2')");
		} else if (keyCode == KeyEvent.KEYCODE_3) {
			Log.v(TAG, "setOnKeyListener is : KEYCODE_3");
			mWebView.loadUrl("javascript:moveDir('3')");
		} else if (keyCode == KeyEvent.KEYCODE_4) {
			Log.v(TAG, "setOnKeyListener is : KEYCODE_4");
			mWebView.loadUrl("javascript:moveDir('4')");
		} else if (keyCode == KeyEvent.KEYCODE_5) {
			Log.v(TAG, "setOnKeyListener is : KEYCODE_5");
			mWebView.loadUrl("javascript:moveDir('5')");
		} else if (keyCode == KeyEvent.KEYCODE_6) {
			Log.v(TAG, "setOnKeyListener is : KEYCODE_6");
			mWebView.loadUrl("javascript:moveDir('6')");
		} else if (keyCode == KeyEvent.KEYCODE_7) {
			Log.v(TAG, "setOnKeyListener is : KEYCODE_7");
			mWebView.loadUrl("javascript:moveDir('7')");
		} else if (keyCode == KeyEvent.KEYCODE_8) {
			Log.v(TAG, "setOnKeyListener is : KEYCODE_8");
			mWebView.loadUrl("javascript:moveDir('8')");
		} else if (keyCode == KeyEvent.KEYCODE_9) {
			Log.v(TAG, "setOnKeyListener is : KEYCODE_9");
			mWebView.loadUrl("javascript:moveDir('9')");
		} else {
			// On this one model MENU acts as enter. Each volume key also moves left or right and
			// gives KeepClicking a count of 6 with a listener that opens
			// MediaAndVideoPlayerActivity with fixed extras.
			if ("Che1-CL20".equals(Build.MODEL)) {
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					mWebView.loadUrl("javascript:moveDir('enter')");
					return true;
				}
				if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					KeepClicking(6, new KeepClickingListener() {
						
						@Override
						public void keepClickFinish() {
							Intent intent = new Intent(MainActivity.this, MediaAndVideoPlayerActivity.class);
							intent.putExtra("intent_extra_video_code", "200104811092");
							intent.putExtra("intent_extra_current_is_video_player", true);
							startActivity(intent);
						}
					});
					mWebView.loadUrl("javascript:moveDir('left')");
					return true;
				}
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
					KeepClicking(6, new KeepClickingListener() {
						
						@Override
						public void keepClickFinish() {
							Intent intent = new Intent(MainActivity.this, MediaAndVideoPlayerActivity.class);
							intent.putExtra("intent_extra_media_url", "http://203.0.113.29:52303/radio-hw/index.jsp?userid=1234");
							intent.putExtra("intent_extra_current_is_video_player", false);
							startActivity(intent);
						}
					});
					
					mWebView.loadUrl("javascript:moveDir('right')");
					return true;
				}
			}
			// The page receives the volume read before the change: at level 7, VOLUME_UP sends '7'
			// and then raises the stream to 8, showing the system volume UI and playing a sound.
			int mCurrentSound = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				mWebView.loadUrl("javascript:tpGetVolum('" + mCurrentSound + "')");
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				mWebView.loadUrl("javascript:tpGetVolum('" + mCurrentSound + "')");
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				closeLoadingProgress();
				if (mFirctCount == 0) {
					System.exit(0);
					return true;
				}
				Log.v(TAG, "setOnKeyListener is : KEYCODE_MOVE_BACK");
				if (mIvBG.getVisibility() == View.VISIBLE) {
					mIvBG.setVisibility(View.GONE);
				}
				mWebView.loadUrl("javascript:moveDir('back')");
				return true;
			} else {
				// Any other key goes to the page as "KEY" plus its code, so MENU arrives as
				// 'KEY82', and then takes the default handling.
				mWebView.loadUrl("javascript:moveDir('KEY" + keyCode + "')");
				return super.onKeyUp(keyCode, event);
			}
		}
		return true;
	}

	/**
	 * JS处理逻辑入口
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e(TAG, "shouldOverrideUrlLoading load url=" + url);
			try {
				if (isEnableVideoView) {
					if (mVideoSmall != null && mVideoSmall.getVisibility() == View.VISIBLE) {
						mVideoSmall.setVisibility(View.GONE);
						mSmallVideoLoadingLayout.setVisibility(View.GONE);
						if (mVideoSmall.isPlaying()) {
							mVideoSmall.pause();
							mVideoSmall.stopPlayback();
						}
					}
				} else {
					if (mSurfaceView != null && mSurfaceView.getVisibility() == View.VISIBLE) {
						mSurfaceView.setVisibility(View.GONE);
						mSmallVideoSurfaceViewLoadingLayout.setVisibility(View.GONE);
						if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
							mMediaPlayer.stop();
							mMediaPlayer.release();
						}
					}
				}

				mErrorUrl.clear();

				if (url.contains("media_player.jsp")) {
					return false;
				}

				if (TextUtils.isEmpty(url)) {
					updateCookies(view, url);
					mCurrentUrl = url;
					view.loadUrl(url, mHeaderMap);
					return true;
				}

				if (url.indexOf("internal://") == 0) {
					url = url.substring("internal://".length());
				}
				Log.e(TAG, "decoder url=" + url);

				// For example, "js/video/add/a/b" splits into five parts; the branch below
				// rebuilds the argument so urlArr[3] becomes "a/b".
				String[] urlArr = url.split("/");

				if (urlArr[0].equals("js")) {
					if (urlArr.length > 4) {
						// The three added characters are the slashes after "js", the api name and
						// the method name.
						urlArr[3] = url.substring(urlArr[0].length() + urlArr[1].length() + urlArr[2].length() + 3);
					}
					// "js/main/click" queues the current preview as a song, using the title from
					// the last song-detail response, and sets mIsMainPlay so onResume can restart
					// the preview.
					if ("main".equals(urlArr[1]) && "click".equals(urlArr[2])) {
						if (mCodeList != null && mCodeList.size() > mPlaySmallIndex) {
							String code = mCodeList.get(mPlaySmallIndex);
							VideoApi api = (VideoApi) mWebManager.getApiByName("video");
							String songName = mSmallVideoTitle;
							Log.e(TAG,"mSmallVideoTitle = " + mSmallVideoTitle);
							api.addSong("{'isPlay':'true', 'code':" + code + ", 'name':" + songName + "}");
							mIsMainPlay = true;
						}
						return true;
					}
					// Three or more parts call optMether with an argument; exactly three pass "".
					// A "js/" path with fewer parts does nothing but is still consumed.
					if (urlArr.length > 3) {
						mWebManager.optMether(urlArr[1], urlArr[2], urlArr[3]);
					} else if (urlArr.length > 2) {
						mWebManager.optMether(urlArr[1], urlArr[2], "");
					}
					return true;
				}

				updateCookies(view, url);
				mCurrentUrl = url;
				view.loadUrl(url, mHeaderMap);

			} catch (Throwable e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mCurrentUrl = url;
			// The loading indicator appears only after the welcome screen has gone and while the
			// WebView is visible.
			if (!mIsShowWelcome && !isFinishing() && mWebView.getVisibility() == View.VISIBLE) {
				showProgress();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.e(TAG, "error");
			closeProgress();
			// Registers an ErrorApi holding the failing URL with the manager before the bundled
			// error page loads.
			ErrorApi error = new ErrorApi(view, failingUrl);
			mWebManager.addApi(error);
			view.loadUrl("file:///android_asset/error.html");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Every finished page re-enables the enter keys.
			if (mDisableEnterKeyEvent) {
				mDisableEnterKeyEvent = false;
			}
			closeProgress();
			// External entry: one second after the finish, startMain runs if more than SHOW_TIME
			// has passed since mShowTime; otherwise it waits for the remainder. With SHOW_TIME
			// 3000 and 1200 ms elapsed, it waits another 1800 ms.
			if (mIsOtherEnter) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						long time = System.currentTimeMillis() - mShowTime;
						if (time > SHOW_TIME) {
							startMain();
							mIsOtherEnter = false;
							mFirctCount = 10;
						} else {
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									startMain();
									mIsOtherEnter = false;
									mFirctCount = 10;
								}
							}, SHOW_TIME - time);

						}
					}
				}, 1000);
			} else if (url.contains("portal")) {
				if (mFirctCount > 0) {
					Log.e(TAG, "count=" + mFirctCount);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							long time = System.currentTimeMillis() - mShowTime;
							if (time >= SHOW_TIME) {
								Log.e(TAG, "count enter");
								startMain();
							} else {
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										Log.e(TAG, "delayed");
										startMain();
									}
								}, SHOW_TIME - time);
							}
						}
					}, 1000);

				} else {
					mFirctCount++;
					Log.e(TAG, "count++,count=" + mFirctCount);
				}
			}

			findViewById(R.id.btn).requestFocusFromTouch();
		}
	}

	/**
	 * Exposed to the page as "MediaPlayer". The control methods act on MusicPlayUtils' shared
	 * player directly from the JavaScript thread; only the view changes are posted to the UI
	 * thread.
	 */
	public class MediaPlayerToJs {

		@JavascriptInterface
		public void init(final String url) {
			Log.e(TAG, "Client play url : " + url);
			System.out.println("Client play url : " + url);
			// Clears the prepared flag so getDuration and getCurrentPosition read "0" until the
			// next "on_prepared_finish" event.
			if (mMediaPlayerPreparedFinish) {
				mMediaPlayerPreparedFinish = false;
			}
			
			// Starts Mp3PlayerService unless it is already running; the URL itself is sent with
			// EventBusUtil.postPlayMusic at the end.
			if(!ServiceManager.isServiceRunning(MainActivity.this,Mp3PlayerService.class.getName())){
				Intent intentService = new Intent(MainActivity.this, Mp3PlayerService.class);
				startService(intentService);
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showLoadingProgress();
					if (null != mVideoViewFullScreen) {
						if (mVideoViewFullScreen.getVisibility() == View.VISIBLE) {
							mVideoViewFullScreen.setVisibility(View.GONE);
						}

						if (mVideoViewFullScreen.isPlaying()) {
							mVideoViewFullScreen.pause();
						}
					}
					mWebView.setBackgroundColor(Color.BLACK);
					// VideoPlayer.init makes the page background transparent with alpha 2; this
					// restores an opaque black background for audio.
					mWebView.getBackground().setAlpha(254);
				}
			});

			EventBusUtil.postPlayMusic(url);
		}

		@JavascriptInterface
		public void play() {
			Log.e(TAG, "Client play music");
			if (!MusicPlayUtils.getInstance().getMediaPlayer().isPlaying()) {
				MusicPlayUtils.getInstance().getMediaPlayer().start();
			}
		}

		@JavascriptInterface
		public String getDuration() {
			String duration = "0";
			try {
				// Milliseconds are turned into whole seconds rounded up and formatted as a double,
				// so 185300 ms becomes "186.0".
				duration = mMediaPlayerPreparedFinish ? String.valueOf(Math
						.ceil(MusicPlayUtils.getInstance().getMediaPlayer().getDuration() / 1000.0)) : "0";
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return duration;
		}

		@JavascriptInterface
		public String getCurrentPosition() {
			String position = "0";
			try {

				position = mMediaPlayerPreparedFinish ? String.valueOf(Math
						.ceil(MusicPlayUtils.getInstance().getMediaPlayer().getCurrentPosition() / 1000.0)) : "0";
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return position;
		}

		@JavascriptInterface
		public void pause() {
			Log.e(TAG, "Client pause music");
			if (MusicPlayUtils.getInstance().getMediaPlayer().isPlaying()) {
				MusicPlayUtils.getInstance().getMediaPlayer().pause();
			}
		}

		@JavascriptInterface
		public void stop() {
			Log.e(TAG, "Client stop music");
			if (MusicPlayUtils.getInstance().getMediaPlayer().isPlaying()) {
				MusicPlayUtils.getInstance().getMediaPlayer().stop();
			}
		}

		@JavascriptInterface
		public void destory() {
			Log.e(TAG, "Client media destory");
			closeLoadingProgress();
			if (mMediaPlayerPreparedFinish) {
				mMediaPlayerPreparedFinish = false;
			}
			// Stops only while playing; an IllegalStateException from isPlaying leads to a second
			// stop attempt.
			try {
				if(MusicPlayUtils.getInstance().getMediaPlayer().isPlaying()){
					MusicPlayUtils.getInstance().getMediaPlayer().stop();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				MusicPlayUtils.getInstance().getMediaPlayer().stop();
				Log.e(TAG, "destory IllegalStateException: end stop");
			}
		}
	}

	/**
	 * Exposed to the page as "VideoPlayer"; controls mVideoViewFullScreen.
	 */
	public class VideoPlayerToJs {

		@JavascriptInterface
		public void init(final String json) {
			Log.e(TAG, "Client play video json : " + json);

			if (mMediaPlayerPreparedFinish) {
				mMediaPlayerPreparedFinish = false;
			}
			try {
				Log.e(TAG, "Client stop music");
				try {
					if(null != MusicPlayUtils.getInstance().getMediaPlayer() &&MusicPlayUtils.getInstance().getMediaPlayer().isPlaying()){
						MusicPlayUtils.getInstance().getMediaPlayer().stop();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
					MusicPlayUtils.getInstance().getMediaPlayer().stop();
					Log.e(TAG, "init IllegalStateException: end stop");
				}
				JSONObject jsonObject = new JSONObject(json);
				mVideoUrl = jsonObject.optString("url");
				mVideoViewWidth = jsonObject.optInt("width");
				mVideoViewHeight = jsonObject.optInt("height");
				mVideoViewLeft = jsonObject.optInt("left");
				mVideoViewTop = jsonObject.optInt("top");
				Log.e(TAG, "video view width = " + mVideoViewWidth + ", height = " + mVideoViewHeight + ", left = "
						+ mVideoViewLeft + ", top = " + mVideoViewTop);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mVideoViewFullScreen == null) {
							initVideoView();
						}

						showLoadingProgress();
						mVideoViewFullScreen.setVideoURI(Uri.parse(mVideoUrl));

						if (mVideoViewFullScreen.getVisibility() == View.GONE) {
							mVideoViewFullScreen.setVisibility(View.VISIBLE);
						}
						mWebView.setBackgroundColor(Color.TRANSPARENT);
						mWebView.getBackground().setAlpha(2);
						// A zero width or height keeps the view's existing layout.
						if (mVideoViewWidth != 0 && mVideoViewHeight != 0) {
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									px2dip(mVideoViewWidth + 6), px2dip(mVideoViewHeight + 10));
							lp.leftMargin = px2dip(mVideoViewLeft);
							lp.topMargin = px2dip(mVideoViewTop);
							mVideoViewFullScreen.setLayoutParams(lp);
						}
						mVideoViewFullScreen.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								mp.start();
								mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

									@Override
									public void onBufferingUpdate(MediaPlayer mp, int percent) {
									}
								});
								closeLoadingProgress();
							}
						});
					}
				});
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void play() {
			Log.e(TAG, "Client video play");
			if (mVideoViewFullScreen != null && !mVideoViewFullScreen.isPlaying()) {
				mVideoViewFullScreen.start();
			}
		}

		@JavascriptInterface
		public String getDuration() {
			// "0" while there is no view or the duration is not positive; otherwise seconds
			// rounded up, like the music bridge.
			return (mVideoViewFullScreen == null)
					? "0"
					: (mVideoViewFullScreen == null || mVideoViewFullScreen.getDuration() > 0) ? String
							.valueOf(Math.ceil(mVideoViewFullScreen.getDuration() / 1000.0)) : "0";
		}

		@JavascriptInterface
		public String getCurrentPosition() {
			// Same rule as getDuration, applied to the current position.
			return (mVideoViewFullScreen == null)
					? "0"
					: (mVideoViewFullScreen == null || mVideoViewFullScreen.getCurrentPosition() > 0) ? String
							.valueOf(Math.ceil(mVideoViewFullScreen.getCurrentPosition() / 1000.0)) : "0";
		}

		@JavascriptInterface
		public void pause() {
			Log.e(TAG, "Client video pause");
			if (mVideoViewFullScreen != null && mVideoViewFullScreen.isPlaying()) {
				mVideoViewFullScreen.pause();
			}
		}

		@JavascriptInterface
		public void stop() {
			Log.e(TAG, "Client video stop");
			if (mVideoViewFullScreen != null && mVideoViewFullScreen.isPlaying()) {
				mVideoViewFullScreen.stopPlayback();
			}
		}

		@JavascriptInterface
		public void destory() {
			Log.e(TAG, "Client video destory");
			closeLoadingProgress();
			if (mMediaPlayerPreparedFinish) {
				mMediaPlayerPreparedFinish = false;
			}

			if (mVideoViewFullScreen != null && mVideoViewFullScreen.isPlaying()) {
				mVideoViewFullScreen.pause();
			}

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (mVideoViewFullScreen != null && mVideoViewFullScreen.getVisibility() == View.VISIBLE) {
						mVideoViewFullScreen.setVisibility(View.GONE);
						mWebView.setBackgroundColor(Color.BLACK);
						mWebView.getBackground().setAlpha(254);
					}
				}
			});
		}
	}

	class WebChromeClienta extends WebChromeClient {
	}

	/**
	 * Set when the activity starts with a "param" extra; onPageFinished clears it after using it
	 * once.
	 */
	private boolean mIsOtherEnter;
	private ImageView mIvBG;

	/**
	 * Compares className with the top activity of the first task from getRunningTasks(1); returns
	 * false for null arguments.
	 */
	private boolean isForeground(Context context, Class className) {
		if (context == null || className == null) {
			return false;
		}
		// 获取Android的活动任务管理器
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// 获取栈顶的 任务的信息
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			ComponentName cpn = list.get(0).topActivity;
			if (className.getName().equals(cpn.getClassName())) {
				return true;
			}
		}
		return false;
	}

	private void startMain() {
		// The welcome layout has to be GONE before the deferred preview plays, because
		// playSmallVideo defers again while it is visible. The server version check here runs only
		// when getEnabledUpgrade is false; when it is true, onResume posts mCheckUpdateRunnable
		// instead.
		mRlWelcome.setVisibility(View.GONE);
		mHandler.removeMessages(MSG_TIMEOUT);
		mIsShowWelcome = false;
		if(mIsWaitPlaySmallVideo){
			playSmallVideo();
			mIsWaitPlaySmallVideo = false;
		}
		if (!ConfigUtils.getInstance(this).getEnabledUpgrade()) {
			checkVersion();
		}
		
		updateFactoryMainLogoByConfig();
	}

	private void updateFactoryMainLogoByConfig() {
		
		// The main-page factory logo is shown only for the XIAOMITV market value cached in
		// mMarket.
		if (MarketConfigUtils.Markets.XIAOMITV.toString().equalsIgnoreCase(mMarket)) {// 小米厂商logo
			
			mIvFactoryMainLogo.setVisibility(View.VISIBLE);
			
		} else {// 其他版本，隐藏厂商LOGO
			mIvFactoryMainLogo.setVisibility(View.GONE);
		}
	}

	private VideoView mVideoSmall;
	private RelativeLayout mSmallVideoLoadingLayout = null;
	private RelativeLayout mSmallVideoSurfaceViewLoadingLayout = null;

	private void startAdvertising() {
		// Opens the splash ad and records mShowTime. A failed open or an ad error restores the
		// welcome layout with SHOW_TIME 3000 and starts its animation. Closing the ad reloads the
		// portal URL, sets isAdClose and calls startMain at once instead of waiting for
		// onPageFinished.
		if (MarketConfigUtils.getInstance(this).getMarket()
				.equalsIgnoreCase(MarketConfigUtils.Markets.DANGBEI.toString())) {
			SplashAd mSplashAd = new SplashAd(this);
			mSplashAd.setmListener(new AdListener() {

				@Override
				public void onAdOpened(boolean isSuccess) {
					isAdClose = false;
					if (isSuccess) {
						Log.e(TAG, "onAdOpened --> 成功打开");
					} else {
						Log.e(TAG, "onAdOpened --> 没成功打开");
						isAdClose = true;
						mRlWelcome.setVisibility(View.VISIBLE);
						SHOW_TIME = 3000;
						startWelcomeAnimation();
					}
				}

				@Override
				public void onAdError(int errorCode, String msg) {
					Log.e(TAG, "onAdError --> errorCode : " + errorCode + ", msg : " + msg);
					mRlWelcome.setVisibility(View.VISIBLE);
					SHOW_TIME = 3000;
					startWelcomeAnimation();
				}

				@Override
				public void onAdCloseed() {
					Log.e(TAG, "onAdCloseed");
					Log.e(TAG, "load url =" + mMusicUrl);
					// Loads mMusicUrl without the authentication suffix that init may have
					// appended.
					mWebView.loadUrl(mMusicUrl, mHeaderMap);
					isAdClose = true;
					startMain();
				}

				@Override
				public void onAdBackPressed() {
					Log.e(TAG, "onAdBackPressed");
				}

				@Override
				public void onAdOkPressed(String param) {
					Log.e(TAG, "onAdOkPressed 点击");
					AdSystem.launchApp(MainActivity.this, param);
				}
			});
			mShowTime = System.currentTimeMillis();
			mSplashAd.open();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only markets without the splash ad animate the welcome image, and they start it when the
		// window gains focus.
		if (!MarketConfigUtils.getInstance(this).getMarket()
				.equalsIgnoreCase(MarketConfigUtils.Markets.DANGBEI.toString())) {
			if (hasFocus && null != mRlWelcome) {
				startWelcomeAnimation();
			}
		}

	}

	private void startWelcomeAnimation() {
		// Each layout pass posts a check 300 ms later. Only the first run that measures a non-zero
		// width records mShowTime and starts the animation; later passes find mWelcomImageWidth
		// set and do nothing. The listener is never removed.
		ViewTreeObserver vto = mIvWelcome.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mIvWelcome.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mWelcomImageWidth == 0) {
							mWelcomImageWidth = mIvWelcome.getMeasuredWidth();
							mIsShowWelcome = true;
							mShowTime = System.currentTimeMillis();
							int[] loc = new int[2];
							mIvWelcome.getLocationInWindow(loc);
							AnimationSet set = new AnimationSet(true);
							// Slides the image right by its own width while fading it in from
							// transparent, both over SHOW_TIME, and keeps the final state.
							TranslateAnimation trans = new TranslateAnimation(0, mWelcomImageWidth * 1, 0, 0);
							trans.setDuration(SHOW_TIME);
							trans.setFillAfter(true);
							AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
							alpha.setDuration(SHOW_TIME);
							alpha.setFillAfter(true);
							set.addAnimation(trans);
							set.addAnimation(alpha);
							set.setFillAfter(true);
							mIvWelcome.startAnimation(set);
						}
					}
				}, 300);
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Goes back in WebView history when possible; otherwise finishes the activity.
		if (mWebView != null) {
			if (mWebView.canGoBack()) {
				Log.e(TAG, "goBack");
				mWebView.goBack();
			} else {
				finish();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.e(TAG, "onConfiguration");
	}

	public int px2dip(float pxValue) {
		// Scales page pixels, laid out for a 1280-pixel width, to this screen. Because density
		// equals densityDpi / 160, those factors cancel and the result is px * widthPixels / 1280,
		// truncated: on a 1920-pixel-wide screen 400 becomes 600.
		DisplayMetrics m = getResources().getDisplayMetrics();
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale * m.widthPixels / 1280.0f * m.densityDpi / 160.0f);
	}

	private boolean checkPlayerHolder() {
		// Adds the surface callback only while no surface exists and returns whether one does.
		if (null != mSurfaceView) {
			if (!mIsSurfacePrepared) {
				mSurfaceView.getHolder().addCallback(mSurfaceCallback);
			}
		}
		return mIsSurfacePrepared;
	}

	SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mIsSurfacePrepared = false;
		}

		// Each new surface restarts preview playback.
		public void surfaceCreated(SurfaceHolder holder) {
			mIsSurfacePrepared = true;
			playSmallVideo();
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}
	};

	IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				mSmallVideoSurfaceViewLoadingLayout.setVisibility(View.VISIBLE);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				mSmallVideoSurfaceViewLoadingLayout.setVisibility(View.GONE);
				break;
			}
			return false;
		}
	};

	private void playSmallVideo() {
		
		// Plays the preview at mPlaySmallIndex. It returns while an ad is showing and defers while
		// paused or while the welcome layout is visible. Otherwise it uses the cached file
		// recorded for the code, or else asks the server for the song details, plays the remote
		// URL and may start caching it. Completion and error listeners are attached on every call.
		if(!isAdClose){
			return;
		}
		
		if(mIsActivityPause || mRlWelcome.getVisibility() == View.VISIBLE){//activity 已暂停或欢迎页仍在显示，等待之后再播放
			Log.e(TAG, "no play small");
			mIsWaitPlaySmallVideo = true;
			return;
		}
		Log.e(TAG, "playSmall");
		// mCodeList has to be non-null and non-empty here, since an empty list would divide by
		// zero. With three codes, index 3 wraps to 0.
		mPlaySmallIndex = mPlaySmallIndex % mCodeList.size();
		if (isEnableVideoView) {
			mSmallVideoLoadingLayout.setVisibility(View.VISIBLE);
			mVideoSmall.setVisibility(View.VISIBLE);
		} else {
			mSmallVideoSurfaceViewLoadingLayout.setVisibility(View.VISIBLE);
			// The previous IMediaPlayer is released and a new one is created on every call.
			if (mMediaPlayer != null) {
				try{
					mMediaPlayer.release();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// 设备支持时使用eos播放器
			if(!DeviceUtils.isSuppotEos()){
				mMediaPlayer = new DefalutMediaPlayer();
				Log.e(TAG, "use defalut player");
			}else{
				mMediaPlayer = new EosPlayer();
				Log.e(TAG, "use eos player");
			}
			mMediaPlayer.reset();
			// The surface is shown before setDisplay so the player draws into it.
			checkPlayerHolder();
			mSurfaceView.setVisibility(View.VISIBLE);
			mMediaPlayer.setDisplay(mSurfaceView.getHolder());
		}

		final String videoCode = mCodeList.get(mPlaySmallIndex);
		List<VideoDownLoadDBEntity> videoDownloadList = null;
		try{
			videoDownloadList = DataSupport.where("code=?", videoCode).find(VideoDownLoadDBEntity.class);
			Log.e(TAG, " find VideoDownLoadDBEntity is : " + videoDownloadList);
		}catch(Exception e){
			Log.e(TAG, "find VideoDownLoadDBEntity exception : " + e.getMessage());
			e.printStackTrace();
		}
		File file = null;
		if(videoDownloadList != null && !videoDownloadList.isEmpty()){
			String cacheFilePath = videoDownloadList.get(0).getFileLocalPath();
			if(!TextUtils.isEmpty(cacheFilePath)){
				file = new File(cacheFilePath);
				if(file.exists()){
					Log.e(TAG, "缓存文件存在");
				}
			}
		}
		// The remote path runs when there is no database row for the code, or a row whose cached
		// file no longer exists.
		if((videoDownloadList == null || videoDownloadList.isEmpty()) || (videoDownloadList != null && !videoDownloadList.isEmpty() && file != null && !file.exists())){
			Log.e(TAG, "视频未缓存");
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("songCode", videoCode));
			new HttpComm().postHttp(HttpProtocol.CMD_QUERY_SONGINFO, HttpContains.GET_SONG_DETAIL, null, form, new OnHttpPostListener() {

				@Override
				public void onHttpRespondContent(int requestCode, int what, String content) {

					try {
						JSONObject jsonObject = new JSONObject(content);
						boolean success = jsonObject.optBoolean("success");

						if (success) {
							messageJson = jsonObject.optString("message");
							JSONObject msg = new JSONObject(messageJson);
							playUrl = msg.optString("playUrl");
							mSmallVideoTitle = msg.optString("name");
							if (TextUtils.isEmpty(playUrl) || playUrl.indexOf("rtsp:") == 0) {
								playUrl = "";
							} else {
								if (playUrl.indexOf("http://") != 0) {
									playUrl = "http://mv2.video.example/mv/" + msg.optString("playUrl");
								}
							}

							// When this URL has failed more than 5 times, later codes are tried in
							// order: a code with no known URL, or with a URL at 5 errors or fewer,
							// is played recursively. When every remaining code is over the limit,
							// nothing plays and the index stays at the last code.
							if (mErrorUrl.containsKey(playUrl)) {
								if (mErrorUrl.get(playUrl) > 5) {
									while (mPlaySmallIndex + 1 < mCodeList.size()) {
										mPlaySmallIndex++;
										String code = mCodeList.get(mPlaySmallIndex);
										String codeUrl = mSmallVideoUrl.get(code);
										if (TextUtils.isEmpty(codeUrl)) {
											playSmallVideo();
											return;
										}
										if (mErrorUrl.containsKey(codeUrl)) {
											if (mErrorUrl.get(codeUrl) > 5) {
												continue;
											}
										}
										playSmallVideo();
										return;
									}
									return;
								}
							}

							if (isEnableVideoView) {
								if (mVideoSmall != null && mVideoSmall.getVisibility() == View.VISIBLE
										&& !TextUtils.isEmpty(playUrl)) {
									mCurPlayUrl = playUrl;
									mSmallVideoUrl.put(videoCode, playUrl);
									// Each error adds one to mCurPlayUrl's count. Errors 1 to 3
									// retry the same code, and the fourth moves to the next one.
									mVideoSmall.setOnErrorListener(new MediaPlayer.OnErrorListener() {

										@Override
										public boolean onError(MediaPlayer mp, int what, int extra) {
											Log.e(TAG, "small error,what=" + what + ",extra=" + extra);
											if (!TextUtils.isEmpty(mCurPlayUrl)) {
												if (mErrorUrl.containsKey(mCurPlayUrl)) {
													mErrorUrl.put(mCurPlayUrl, mErrorUrl.get(mCurPlayUrl) + 1);
												} else {
													mErrorUrl.put(mCurPlayUrl, 1);
												}
											}
											System.out.println(
													"play small url= mErrorUrl = " + String.valueOf(mErrorUrl));
											if (mErrorUrl.get(mCurPlayUrl) > 3) {
												playSmallNext();
											} else {
												playSmallVideo();
											}
											return true;
										}
									});
									Log.e(TAG, "play small url=" + playUrl);
									mVideoSmall.setVideoURI(Uri.parse(playUrl));
									mVideoSmall.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

										@Override
										public void onPrepared(MediaPlayer mp) {
											mSmallVideoLoadingLayout.setVisibility(View.GONE);
											mVideoSmall.start();
										}
									});
								}
							} else {
								if (mSurfaceView != null && mSurfaceView.getVisibility() == View.VISIBLE
										&& !TextUtils.isEmpty(playUrl)) {
									mCurPlayUrl = playUrl;
									mSmallVideoUrl.put(videoCode, playUrl);
									Log.e(TAG, "play small url=" + playUrl);
									mMediaPlayer.setDataSource(playUrl);
									mMediaPlayer.setScreenOnWhilePlaying(true);
									mMediaPlayer.prepareAsync();
								}
							}
							findViewById(R.id.btn).requestFocusFromTouch();
							// Caching is skipped only when the province code equals
							// OttApplication.mJiangSuProvinceCode. The entity is parsed from the
							// same message JSON and kept in mVideoDownloadMap until its download
							// finishes.
							if(ConfigUtils.getInstance(MainActivity.this).getProvinceCode() != OttApplication.mJiangSuProvinceCode){//省份代码为320000时不缓存视频
								Log.d(TAG, "缓存视频");
								VideoDownLoadDBEntity videoDownloadEntity = JSON.parseObject(messageJson, VideoDownLoadDBEntity.class);
								videoDownloadEntity.setPlayUrl(playUrl);
								mVideoDownloadMap.put(videoCode,videoDownloadEntity);
								downLoadVideoFile(messageJson,playUrl);
							}else{
								Log.d(TAG, "不缓存视频");
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onException(int requestCode, Exception exception) {
					exception.printStackTrace();
				}
			});
		}else{
			Log.e(TAG, "视频已经缓存，从本地取直接播放");
			
			// Plays the cached file directly, starting the VideoView at once or preparing the
			// IMediaPlayer asynchronously.
			String playPath = videoDownloadList.get(0).getFileLocalPath();
			
			Log.e(TAG, "play local path = " + playPath);
			if(isEnableVideoView){
				mSmallVideoLoadingLayout.setVisibility(View.GONE);
				mVideoSmall.setVideoPath(playPath);
				mVideoSmall.start();
			}else{
				try {
					mMediaPlayer.setDataSource(playPath);
					mMediaPlayer.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			findViewById(R.id.btn).requestFocusFromTouch();
		}
		// When a preview completes, the next code plays, so the list loops.
		if (isEnableVideoView) {
			mVideoSmall.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					playSmallNext();
				}
			});
		} else {
			mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(IMediaPlayer mp) {
					playSmallNext();
				}
			});
			mMediaPlayer.setOnInfoListener(mOnInfoListener);
			mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(IMediaPlayer mp, int what, int extra) {
					Log.e(TAG, "small error,what=" + what + ",extra=" + extra);
					if (!TextUtils.isEmpty(mCurPlayUrl)) {
						if (mErrorUrl.containsKey(mCurPlayUrl)) {
							mErrorUrl.put(mCurPlayUrl, mErrorUrl.get(mCurPlayUrl) + 1);
						} else {
							mErrorUrl.put(mCurPlayUrl, 1);
						}
					}
					System.out.println("play small url= mErrorUrl = " + String.valueOf(mErrorUrl));
					// Same counting as the VideoView listener: the fourth error for a URL moves
					// on, and earlier errors retry.
					if (mErrorUrl != null && !mErrorUrl.isEmpty() && mErrorUrl.get(mCurPlayUrl) > 3) {
						playSmallNext();
					} else {
						playSmallVideo();
					}
					return true;
				}
			});
			mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(IMediaPlayer mp) {
					mSmallVideoSurfaceViewLoadingLayout.setVisibility(View.GONE);
					mp.start();
				}
			});
		}

	}

	VideoDownloadUtils mVideoDownloadUtil = null;

	private void downLoadVideoFile(String messageJson, String playUrl) {
		Log.e(TAG, " playUrl = " + playUrl);
		// The cache file takes the URL's last path segment as its name. mVideoDownHandler turns
		// that name back into a code, so the entity is found only when that segment's base name
		// equals the video code.
		String fileName = playUrl.substring(playUrl.lastIndexOf(File.separator) + 1);
		// Rebuilds the cache path in case init has not set it.
		if (null == mVideoCacheFilePath) {
			Log.e(TAG, "mVideoCacheFilePath = " + getExternalCacheDir() + File.separator + "VideoCache" + File.separator);
			mVideoCacheFilePath = getExternalCacheDir() + File.separator + "VideoCache" + File.separator;
		}
		VideoDownloadUtils mVideoDownloadUtil = new VideoDownloadUtils(MainActivity.this, mVideoDownHandler, playUrl,
				mVideoCacheFilePath + fileName);
		// Bytes divided twice by 1024 gives megabytes: 157286400 bytes becomes 150. The download
		// starts only with at least 100 MB free and a market other than XIAOMITV.
		long availableExternalMemorySize = FileUtils.getAvailableExternalMemorySize() / 1024 / 1024;
		// 剩余空间不少于100M且不是小米渠道时才缓存
		if (availableExternalMemorySize >= 100 && !(MarketConfigUtils.Markets.XIAOMITV.toString().equalsIgnoreCase(mMarket))) {
			mVideoDownloadUtil.start();
		}
		Log.e(TAG, "开始缓存小视频文件");
	}

	private void playSmallNext() {
		// Advances without a bounds check; playSmallVideo wraps the index.
		mPlaySmallIndex++;
		playSmallVideo();
	}

	private void printLog(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onResume() {
		// The order matters. After onPause, mIsActivityPause is still true when playSmallVideo is
		// called below, so that call only sets mIsWaitPlaySmallVideo. The next block turns that
		// flag into a play one second later, and the flags are then cleared.
		super.onResume();
		Log.e(TAG, "onResume");
		mActivityIsBackground = false;
		MiStatInterface.recordPageStart(this, MainActivity.class.getSimpleName());

		if (ConfigUtils.getInstance(this).getEnabledUpgrade()) {
			mHandler.postDelayed(mCheckUpdateRunnable, 6*1000);
		}

		// Leaving the app while on media_player.jsp returns the WebView to the previous page on
		// resume.
		if (mWebView != null && !TextUtils.isEmpty(mWebView.getUrl()) && mWebView.getUrl().contains("media_player.jsp")) {
			mWebView.goBack();
		}

		Log.e(TAG, "Application is background : " + applicationIsBackground(this));
		
		System.out.println("ddd mIsMainPlay = " + mIsMainPlay + ", mIsWaitPlaySmallVideo = " + mIsWaitPlaySmallVideo);
		if (mCurrentUrl != null) {
			// Only the path before '?' is tested, so ".../home.jsp?a=1" counts as the main page.
			String[] urlArr = mCurrentUrl.split("\\?");
			if (urlArr.length > 0) {
				if (urlArr[0].contains("home.jsp")) {
					isMainPage = true;
				}else{
					isMainPage = false;
				}
			}
		}
		System.out.println("dddd isMainPage = " + isMainPage + ", url = " + mCurrentUrl);
		if (mIsMainPlay && isMainPage) {//在主页点击播放的视频，才会自动播放
			playSmallVideo();
		}
		mIsMainPlay = false;
		mIsActivityPause = false;
		
		if (!applicationIsBackground(this) && mIsWaitPlaySmallVideo) {
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					playSmallVideo();
				}
			}, 1000);
		}
		
		mIsWaitPlaySmallVideo = false;
		mIsActivityPause = false;
		isMainVideoClick = false;
	}

	@Override
	protected void onStop() {
		Log.e(TAG, "onStop");
		// Marks the activity paused and in the background, re-evaluates isMainPage, drops
		// mIsMainPlay when away from home.jsp, and releases the preview players.
		mIsActivityPause = true;
		mActivityIsBackground = true;
		if (mCurrentUrl != null) {
			String[] urlArr = mCurrentUrl.split("\\?");
			if (urlArr.length > 0) {
				if (urlArr[0].contains("home.jsp")) {
					isMainPage = true;
				}else{
					isMainPage = false;
				}
			}
		}
		
		if (!isMainVideoClick && !isMainPage) {
			mIsMainPlay = false;
		}
		
		clearResource();
		
		super.onStop();
	}

	private void clearResource() {
		// An IllegalStateException while stopping the preview ends the process; any other
		// throwable is only logged.
		try {
			if (isEnableVideoView) {
				System.out.println("ddd mVideoSmall != null = " + (mVideoSmall != null));
				if (null != mVideoSmall) {
					mVideoSmall.pause();
					mVideoSmall.stopPlayback();
				}
			} else {
				if (mMediaPlayer != null) {
					ConfigUtils.getInstance(this).getProvinceCode();
					mMediaPlayer.release();
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			System.exit(0);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		Log.e(TAG, "onPause");
		// Sets the pause flag so preview playback triggered while in the background is deferred.
		mIsActivityPause = true;
		super.onPause();
		MiStatInterface.recordPageEnd();
	}

	private void checkVersion() {
		// Asks the server for the latest version for this device model under request code 3333,
		// and offers an update only when compareVersion rates the server version higher than the
		// installed one.
		new HttpComm().getHttp(3333, HttpContains.GET_VERSION + "?" + "deviceModel" + "="
				+ DeviceInfoUtils.getModel(), null, "", new OnHttpPostListener() {
					@Override
					public void onHttpRespondContent(int requestCode, int what, String content) {
						Log.e(TAG, "sss=" + content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							String version = jsonObject.optString("version");
							final String downUrl = jsonObject.optString("downloadURL");
							if (compareVersion(version, DeviceUtils.getVersion(MainActivity.this)) > 0) {
								showUpdateDialog(version, downUrl);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onException(int requestCode, Exception exception) {
						exception.printStackTrace();
					}
				});
	}

	private void showUpdateDialog(String version, final String downUrl) {
		// "Download" starts updateVersion with the URL, and "Cancel" dismisses; the dialog is
		// shown only while the activity is not finishing.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		updateDialog = builder.setTitle("有新版本更新：V" + version).setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateVersion(downUrl);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogDismiss();
			}
		}).create();
		if (!isFinishing()) {
			updateDialog.show();
		}
	}

	private void dialogDismiss() {
		if (!isFinishing() && updateDialog != null && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}
	}

	/**
	 * 更新软件
	 */
	private void updateVersion(String url) {
		// An empty URL or the literal string "null" does nothing. Less than 30 MB of internal
		// space shows a warning instead of downloading.
		if (TextUtils.isEmpty(url) || url.equals("null")) {
			return;
		}
		if (CommUtils.getAvailableInternalMemorySize() < 30 * 1024 * 1024) {
			CommonUI.showMessage(this, "您的内部存储空间小于30M，请及时清理！");
		} else {
			dialogDismiss();
			showDownProgress();
			Uri u = Uri.parse(url);
			// The file name is the URL's last path segment with ".apk" added when missing, so
			// ".../ottweb_2" becomes "ottweb_2.apk"; with no segment it falls back to
			// "ottweb.apk".
			String fname = u.getLastPathSegment();
			if (TextUtils.isEmpty(fname)) {
				fname = "ottweb.apk";
			} else if (!fname.endsWith(".apk")) {
				fname += ".apk";
			}

			downUtils = new AppFileDownUtils(this, mDownHandler, url, fname);
			downUtils.start();
			StatisticsUtils.sendFirstUseStatisticsInfo(this, StatisticsUtils.AppType.UPDATE);
		}
	}

	/**
	 * 展示进度条
	 */
	public void showDownProgress() {
		// A new non-cancelable horizontal dialog is created on each call, running from 0 to 100.
		m_dialogProgress = new ProgressDialog(this);
		m_dialogProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_dialogProgress.setTitle("更新版本");
		m_dialogProgress.setMessage("正在为您更新,请稍后...");
		m_dialogProgress.setMax(100);
		m_dialogProgress.setProgress(0);
		m_dialogProgress.setIndeterminate(false);
		m_dialogProgress.setCancelable(false);
		if (!isFinishing()) {
			m_dialogProgress.show();
		}
	}

	/**
	 * 隐藏进度条
	 */
	public void hideProgress() {
		if (m_dialogProgress != null) {
			m_dialogProgress.dismiss();
			m_dialogProgress = null;
		}
	}

	/**
	 * 更新进度条
	 */
	public void onProgressChange(int value) {
		// Updates only while the dialog is showing.
		if (m_dialogProgress != null && m_dialogProgress.isShowing()) {
			m_dialogProgress.setMax(100);
			m_dialogProgress.setProgress(value);
		}
	}

	// 下载类
	private AppFileDownUtils downUtils;
	Handler mDownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AppFileDownUtils.MSG_DOWNING:// 下载进度
				// arg1 is the percentage, and 0 is ignored.
				int value = msg.arg1;
				if (value != 0) {
					onProgressChange(value);
				}
				break;
			case AppFileDownUtils.MSG_FINISH:// 下载完成
				// obj is a file name. getFileStreamPath resolves it in the app's private files
				// directory, and the install intent reads it through ApkProvider with read
				// permission granted.
				String fname = msg.obj.toString();
				if (fname == null || "".equals(fname)) {
					hideProgress();
					CommonUI.showMessage(MainActivity.this, "更新失败,请退出重试...");
					break;
				}
				File tmp = getFileStreamPath(fname);
				Log.v("Storage", tmp.getAbsolutePath());
				if (tmp.exists()) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setDataAndType(ApkProvider.getUri(fname), "application/vnd.android.package-archive");
					startActivity(intent);
					hideProgress();
				} else {
					hideProgress();
					CommonUI.showMessage(MainActivity.this, "更新失败,请退出重试...");
				}
				break;
			case AppFileDownUtils.MSG_FAILURE:
				hideProgress();
				break;
			default:
				break;
			}
		}
	};

	Handler mVideoDownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VideoDownloadUtils.MSG_DOWNING:
				break;
			case VideoDownloadUtils.MSG_FINISH:// 下载完成，记录本地缓存路径
				// obj is the full cached path; "/…/VideoCache/123.mp4" gives the code "123", whose
				// pending entity gets the local path and is saved to the database.
				String fname = msg.obj.toString();
				Log.e(TAG,"download success -----> filePath = " + fname);
				String videoName = fname.substring(fname.lastIndexOf(File.separator) + 1);
				String videoCode = videoName.substring(0, videoName.lastIndexOf("."));
				VideoDownLoadDBEntity videoDownLoadDBEntity = mVideoDownloadMap.get(videoCode);
				Log.e(TAG, " videoDownLoadDBEntity begin : " + videoDownLoadDBEntity);
				if(videoDownLoadDBEntity != null){
					videoDownLoadDBEntity.setFileLocalPath(fname);
					Log.e(TAG, " videoDownLoadDBEntity end : " + videoDownLoadDBEntity);
					Log.e(TAG, "save db : " + videoDownLoadDBEntity.save());
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The WebView is detached from its parent before destroy. Players are released, the
		// services bound in onCreate are unbound under the same province test, and System.exit
		// ends the process.
		if (mWebView != null) {
			ViewGroup parent = (ViewGroup) mWebView.getParent();
			if (null != parent) {
				parent.removeView(mWebView);
			}
			mWebView.removeAllViews();
			mWebView.destroy();
			System.out.println("ddd webview ondestory");
		}
		super.onDestroy();
		clearResource();
		Log.d("OrderHelper", "unbindService");
		System.out.println("ddd MainActivity ondestory");
		AliTvSdk.destroy();
		if(ConfigUtils.getInstance(this).getProvinceCode() == 320000){
			unbindService(OrderHelper.getInstance().getServiceConnection());
			unbindService(AppOperateHelper.getInstance().getServiceConnection());
		}
		System.exit(0);
	}

	private String getUserSerial() {
		// Uses reflection to call Process.myUserHandle and UserManager.getSerialNumberForUser; any
		// failure, or a missing user service, gives null.
		Object userManager = this.getSystemService(Context.USER_SERVICE);
		if (null == userManager) {
			Log.e(TAG, "userManager not exsit !!!");
			return null;
		}
		try {
			// 使用反射方式获取当前用户序列号
			Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", new Class[0]);
			Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, new Object[0]);

			Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser",
					new Class[] { myUserHandle.getClass() });
			long userSerial = (Long) getSerialNumberForUser.invoke(userManager, new Object[] { myUserHandle });
			return String.valueOf(userSerial);
		} catch (Exception ex) {
			Log.e(TAG, "Ott Exception ----------> ", ex);
			return null;
		}
	}

	/**
	 * Native entry point taking the uninstall feedback URL and an optional user serial; its result
	 * is stored in mObserverProcessPid.
	 */
	private native int init(String url, String uid);

	/**
	 * 比较两个版本号
	 * 
	 * @return 如果 version1 > version2 返回正数, 如果 version1 < version2 返回负数, 相等返回 0
	 */
	public static int compareVersion(String version1, String version2) {
		// Compares dot-separated segments left to right: a longer segment wins first, and equal
		// lengths compare as strings. "1.10" against "1.9" is positive because "10" is longer.
		// When all shared segments match, the one with more segments is greater, so "1.2" against
		// "1.2.1" gives -1. The sign is what counts, not the size.
		String[] versionArr1 = version1.split("\\.");
		String[] versionArr2 = version2.split("\\.");

		int length = Math.min(versionArr1.length, versionArr2.length);
		int diff = 0;
		for (int i = 0; i < length; i++) {
			diff = versionArr1[i].length() - versionArr2[i].length();
			if (0 != diff) {
				break;
			}

			diff = versionArr1[i].compareTo(versionArr2[i]);
			if (0 != diff) {
				break;
			}
		}

		diff = (0 != diff) ? diff : versionArr1.length - versionArr2.length;
		return diff;

	}

	public class WebViewParameterToJs {

		/**
		 * Copies mMainParamsJson when init creates the bridge, when it is still null, and nothing
		 * updates it afterwards.
		 */
		public String webViewParamsJson = mMainParamsJson;

		@JavascriptInterface
		public String getParameter() {

			// Logs the previous value, then rebuilds the parameters on every call so a changed
			// isHasOrder is included.
			Log.e(TAG, "webview params to js : " + mMainParamsJson);

			mMainParamsJson = getMainParams();
			return mMainParamsJson;
		}

		@JavascriptInterface
		public void setIsHasOrder(String isHasOrder) {
			// Expects a decimal integer string from the page; Integer.parseInt throws on anything
			// else.
			mIsHasAuth = Integer.parseInt(isHasOrder);
		}
	}

	@Override
	public void onEventMainThread(EventBusBaseEntry event) {
		// Routes string-tagged events on the main thread: prepared-finish enables position
		// reporting, and completion notifies the page's mediaPlayCompletion(). The loading tags
		// toggle progress, "webview_load_url" loads the content without headers, and "show_toast"
		// displays it.
		if (event instanceof EventBusStringTagEntry) {
			EventBusStringTagEntry tagStringEntry = (EventBusStringTagEntry) event;
			if ("on_prepared_finish".equals(tagStringEntry.getTag())) {
				mMediaPlayerPreparedFinish = true;
				closeLoadingProgress();
			} else if ("play_completion".equals(tagStringEntry.getTag())) {
				mWebView.loadUrl("javascript:mediaPlayCompletion()");
			} else if ("show_loadding_dialog".equals(tagStringEntry.getTag())) {
				showProgress();
			} else if ("dismiss_loadding_dialog".equals(tagStringEntry.getTag())) {
				closeProgress();
			} else if ("webview_load_url".equals(tagStringEntry.getTag())) {
				mWebView.loadUrl(tagStringEntry.getContent());
			} else if ("show_toast".equals(tagStringEntry.getTag())) {
				Toast.makeText(this, tagStringEntry.getContent(), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is also passed to the inherited DangBeiPayResult.
		super.onActivityResult(requestCode, resultCode, data);

		DangBeiPayResult(requestCode, resultCode, data);
	}

	public void setDisableEnterKeyEvent(boolean disableEnterKeyEvent) {
		// Takes effect until the next page finishes loading.
		mDisableEnterKeyEvent = disableEnterKeyEvent;
	}

	private class MediaAndVideoPlayerToJs{
		
		String url = null;
		
		String videoCode = null;
		
		/**
		 * One Intent is reused for every request, so extras accumulate: a playMedia call after
		 * playVideo still carries the earlier video code next to the new URL.
		 */
		Intent intent = new Intent(MainActivity.this, MediaAndVideoPlayerActivity.class);
		
		@JavascriptInterface
		public void playMedia(final String json) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Requests arriving while the activity is in the background are dropped; a
					// missing or empty URL starts nothing.
					if(mActivityIsBackground){
						return;
					}
					Log.e(TAG, "MainActivity MediaAndVideoPlayerToJs PlayMedia : " + json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						url = jsonObject.optString("url");
						if (!TextUtils.isEmpty(url)) {
							intent.putExtra("intent_extra_media_url", url);
							intent.putExtra("intent_extra_current_is_video_player", false);
							startActivity(intent);
						}

					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		@JavascriptInterface
		public void playVideo(final String json) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Opens the player in video mode for a non-empty "code"; a parse failure shows
					// the exception message as a toast.
					if(mActivityIsBackground){
						return;
					}
					Log.e(TAG, "MainActivity MediaAndVideoPlayerToJs playVideo : " + json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						videoCode = jsonObject.optString("code");
						if (!TextUtils.isEmpty(videoCode)) {
							intent.putExtra("intent_extra_video_code", videoCode);
							intent.putExtra("intent_extra_current_is_video_player", true);
							startActivity(intent);
						}
					} catch (Throwable e) {
						showToast(e.getMessage());
						e.printStackTrace();
					}
				}
			});
		}
	}
}
