/*
 * Common base for the app's activities. It ties each activity into the app-wide activity stack,
 * the event bus, the background music service and a home-key receiver. Everything registered in
 * onCreate is released in onDestroy. onResume and onPause together add foreground time to a
 * persisted total. onStop closes the whole app once its process has gone to the background. It
 * also offers helpers for web pages: device cookies, a volume bridge for JavaScript and handling
 * of the pay result.
 */
package com.example.ottweb.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.example.ottweb.R;
import com.example.ottweb.entity.EventBusBaseEntry;
import com.example.ottweb.entity.EventBusUtil;
import com.example.ottweb.manager.ServiceManager;
import com.example.ottweb.receiver.HomeKeyEventBroadCastReceiver;
import com.example.ottweb.server.Mp3PlayerService;
import com.example.ottweb.utils.ApplicationManager;
import com.example.ottweb.utils.DeviceInfoUtils;
import com.example.ottweb.utils.SharedPreferencesUtil;
import com.example.ottweb.view.ComProgressDialog;
import com.example.ottweb.webapi.DangBeiPayApi;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class BaseActivity extends Activity {
	
	private static final String TAG = BaseActivity.class.getSimpleName();
	
	private ComProgressDialog mComProgressDialog;
	private HomeKeyEventBroadCastReceiver mHomeKeyEventBroadCastReceiver = null;
	protected AudioManager mAudioManager = null;
	
	
	public void showToast(String info) {
		Toast.makeText(getApplicationContext(), info, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with finishActivity in onDestroy, so the manager's stack only holds live
		// activities.
		ApplicationManager.getInstance().pushActivity(this);
		// The guard prevents a second registration, which EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		
		// Starts the music service only if it is not already running, so every activity can rely
		// on it without starting duplicates.
		if (!ServiceManager.isServiceRunning(this, Mp3PlayerService.class.getName())) {
			Intent intentService = new Intent(this, Mp3PlayerService.class);
			startService(intentService);
		}
		
        if (mHomeKeyEventBroadCastReceiver == null) {
            mHomeKeyEventBroadCastReceiver = new HomeKeyEventBroadCastReceiver();
            // Closing system dialogs is broadcast when Home is pressed. The receiver is
            // unregistered in onDestroy.
            IntentFilter mHomePressedIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(mHomeKeyEventBroadCastReceiver, mHomePressedIntentFilter);
        }
	}

	/**
	 * Starts at -1 but is always replaced in onResume before onPause adds to it.
	 */
	private long mUseTimeTotal = -1;
	private long mBeginTime = 0;
	private long mEndTime = 0;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the stored total on every resume, so time saved by other activities is kept
		// rather than overwritten.
		mUseTimeTotal = SharedPreferencesUtil.getUseTime();
		mBeginTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mEndTime = System.currentTimeMillis();
		// Adds this visit to the total, e.g. stored 60000 ms, resumed at 1000 and paused at 6000
		// gives 65000.
		mUseTimeTotal= mUseTimeTotal + mEndTime - mBeginTime;
		SharedPreferencesUtil.setUseTime(mUseTimeTotal);
	}
	

	@Override
	protected void onStop() {
		Log.e(TAG,"onStop");
		super.onStop();
		// Only when the whole process is at background importance. Moving to another activity of
		// this app leaves the process in the foreground.
		if (applicationIsBackground(this)) {
			Log.e(TAG,"BaseActivity exit app");
			ApplicationManager.getInstance().exitApplication(this);
		}
	}
	
	/** Android 5+ binds only an explicit service intent: names the package of the installed service for it. */
	protected Intent explicitIntent(Intent intent) {
		ResolveInfo service = getPackageManager().resolveService(intent, 0);
		// If no service matches, the intent is returned unchanged.
		if (service != null)
			intent.setPackage(service.serviceInfo.packageName);
		return intent;
	}

	protected String getVersionName() {
		String result = null;
		PackageManager pm;
		PackageInfo packInfo;
		try {
			pm = getPackageManager();
			packInfo = pm.getPackageInfo(getPackageName(), 0);
			result = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
	

    /**
     * 判断程序是否在后台 ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
     */
    public static boolean applicationIsBackground(Context context) {
        // Stays false when no running process has the package name.
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The first process with the package's name decides the result. Only
            // IMPORTANCE_BACKGROUND counts as background, and any other importance gives false.
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i(TAG + "后台", appProcess.processName);
                    result = true;
                } else {
                    Log.i(TAG + "前台", appProcess.processName);
                }
                break;
            }
        }
        return result;
    }
	
	
	public long getBeginTime() {
		return mBeginTime;
	}
	
	public void updateCookies(WebView webView,String url) {
		// createInstance must come before CookieSyncManager.getInstance, which otherwise throws.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Each setCookie call stores a single name=value pair, so the five device values are set
		// one by one. The sync at the end flushes them to storage.
		cookieManager.setCookie(url, String.format("ip=%s", DeviceInfoUtils.getIPAddress(this)));
		cookieManager.setCookie(url, String.format("mac=%s", DeviceInfoUtils.getMacAddress(this)));
		cookieManager.setCookie(url, String.format("deviceModel=%s", DeviceInfoUtils.getModel()));
		cookieManager.setCookie(url, String.format("deviceSerialNo=%s", DeviceInfoUtils.getSerialNo()));
		cookieManager.setCookie(url, String.format("userAgent=%s", webView.getSettings().getUserAgentString()));
		CookieSyncManager.getInstance().sync();
	}
	
	/**
	 * 开启等待进度条
	 */
	public void showProgress() {
		// The dialog is created lazily and reused. It is not shown when already visible or while
		// the activity is finishing, because its window is going away.
		if (mComProgressDialog == null) {
			mComProgressDialog = new ComProgressDialog(this, R.style.dialog);
		}
		if (!mComProgressDialog.isShowing() && !isFinishing()) {
			mComProgressDialog.show();
		}
	}

	/**
	 * 取消等待进度条
	 */
	public void closeProgress() {
		if (mComProgressDialog != null && mComProgressDialog.isShowing()) {
			mComProgressDialog.dismiss();
		}
	}
	
    /**
     * Empty hook that subclasses override. EventBus dispatches to it on the main thread, and
     * EventBus 2 refuses to register a subscriber that has no onEvent method.
     */
    public void onEventMainThread(EventBusBaseEntry eventBusBaseEntry) {

    }
    

    
    int mClickCounts = 0;
    public static interface KeepClickingListener{
        public void keepClickFinish();
    }
    long mLastTime = 0;
    /**
     * Fires the listener when taps keep arriving less than 500 ms apart until the count equals
     * clickCounts. For clickCounts 3, taps at 0, 300 and 600 ms fire on the third tap. A gap of
     * 500 ms or more restarts the count at 1. Further fast taps go past the target without firing
     * again.
     */
    protected void KeepClicking(int clickCounts,KeepClickingListener listener){
        if (mLastTime == 0) {
            mLastTime = System.currentTimeMillis();
            mClickCounts = 1;
        }else if((System.currentTimeMillis() - mLastTime) < 500){
            mClickCounts++;
            if (mClickCounts == clickCounts) {
                if (listener!=null) {
                    listener.keepClickFinish();
                }
            }
            mLastTime = System.currentTimeMillis();
        }else{
            mLastTime = System.currentTimeMillis();
            mClickCounts = 1;
            return;
        }
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases in reverse what onCreate registered: the stack entry, the event bus
		// subscription and the home-key receiver, plus any dialog still open.
		ApplicationManager.getInstance().finishActivity(this);
		if (mComProgressDialog != null) {
			mComProgressDialog.dismiss();
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

	       if (mHomeKeyEventBroadCastReceiver != null) {
	            unregisterReceiver(mHomeKeyEventBroadCastReceiver);
	       }
	}
	
	
	/**
	 * Inner class because it reads the enclosing activity's mAudioManager when it is built. It
	 * must therefore be created after onCreate has set that field.
	 */
	public class VolumeUtils {
		int mMaxSound = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 最大音量
		
		@JavascriptInterface
		public void setVolume(int progress) {
			Log.i(TAG, "Volume : progress * mMaxSound / 100 = " + progress * mMaxSound / 100);
			// Maps a 0–100 percent to the stream's range with integer division, e.g. max 15 and
			// progress 50 gives 750/100 = 7.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress * mMaxSound / 100, 0);  
			// ADJUST_SAME leaves the level unchanged and only shows the volume UI and plays the
			// feedback sound.
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);  
		}
	}
	
	/**
	 * Handles only request code 0 with RESULT_OK and needs the result intent to carry extras. A
	 * back value of 1 means paid, 2 failed and 0 cancelled. Any other value is only logged.
	 */
	protected void DangBeiPayResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                int back = bundle.getInt("back");
                String Out_trade_no = bundle.getString("Out_trade_no");
                String mtime = bundle.getString("mtime");
                String start = bundle.getString("start");
                String Pay_type = bundle.getString("Pay_type");
                String Total_fee = bundle.getString("Total_fee");
                String User_no = bundle.getString("User_no");
                String Pay_user = bundle.getString("Pay_user");
                String extra = bundle.getString("extra");
                String pid = bundle.getString("pid");

                Log.e(TAG, "Dang bei pay result : " + back + " , Out_trade_no = " + Out_trade_no + ", Pay_type = " + Pay_type + ", mtime = " + mtime
                        + ", start = " + start + ", Total_fee = " + Total_fee + ", User_no = " + User_no + ", Pay_user = " + Pay_user + ", pid = " + pid + ", extra = "
                        + extra);
                if (back == 1) {
                    // On success the pay entry's return URL is posted through the event bus for
                    // the web view to load.
                    EventBusUtil.postWebViewLoadUrl(DangBeiPayApi.getInstance().getPayEntry().getReturnUrl());
                } else if (back == 2) {
                	showToast("支付失败");
                } else if (back == 0) {
                	showToast("取消支付");
                }
            }
        }
    }
	
}
