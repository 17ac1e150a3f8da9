/*
 * Plays either a song video in a VideoView or a media page in a WebView, chosen by an intent flag,
 * and keeps the web page told about playback through its getSongStateMV script function. Code
 * paths arrive from the launching intent or from page script through the MediaAndVideoPlayer
 * bridge, and both end in startVideo or startMedia. startVideo asks the server for the play URL,
 * and the prepared listener then starts playback, the once-a-second progress refresh and the
 * ten-second auto-hide of the control panel. Key presses are forwarded to the page as moveDir
 * calls. Finishing the video, pressing back or a page request returns to MainActivity through
 * goHomePage.
 */
package com.example.ottweb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.ottweb.MainActivity;
import com.example.ottweb.R;
import com.example.ottweb.entity.EventBusUtil;
import com.example.ottweb.utils.AndroidUtils;
import com.example.ottweb.utils.ConfigUtils;
import com.example.ottweb.utils.http.AsyncHttpUtils;
import com.example.ottweb.utils.http.HttpContains;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Activity that owns both players and the slide-out control panel; the video and web paths share
 * mVideoCode, mUrl and the panel state, so a later playVideo or playMedia call from the page
 * overwrites what the intent set.
 */
public class MediaAndVideoPlayerActivity extends BaseMediaPlayerActivity
        implements View.OnClickListener {

    private static final String TAG = MediaAndVideoPlayerActivity.class.getSimpleName();
    /**
     * Delay in milliseconds before the control panel hides itself: 10000 ms, so the panel stays up
     * ten seconds after the last key or show.
     */
    private static final int HIDE_PANEL_TIME = 10000;// 滑动布局隐藏时间

    private static final int MSG_REFRESH_VIDEO = 11;// 刷新进度条

    public static final String INTENT_EXTRA_VIDEO_CODE = "intent_extra_video_code";
    public static final String INTENT_EXTRA_MEDIA_URL = "intent_extra_media_url";
    public static final String INTENT_EXTRA_CURRENT_IS_VIDEO_PLAYER = "intent_extra_current_is_video_player";
    private VideoView mVideoView = null;
    private Intent mIntent = null;
    private String mVideoUrl = null;
    private String mVideoCode = null;
    private String mUrl = null;
    private ProgressBar mProgressBar = null;
    private CustomHandler mHandler = null;
    private TextView mTimeTextView = null;// 時間
    /**
     * Static so the runnable's own body can name it when removing pending copies; each onCreate
     * replaces it with one bound to the new activity.
     */
    private static CustomRunnable mCustomRunnable = null;
    private LinearLayout mPlayMusicLayout = null;
    private ImageView mPlayMusicImageView = null;// 播放與暫停
    private ImageView mArrowImageView = null;

    private TextView mVideoNameTextView = null;// 歌名
    private TextView mSingerNameTextView = null;// 歌手名

    private String mSingerName = null;
    private String mVideoName = null;

    private LinearLayout mControlLayout = null;

    private LinearLayout mMusicListLayout = null;
    // 隐藏前布局高度
    private float mControlLayoutY = 0.0f;

    private RelativeLayout mSlideLayout = null;
    private WebView mWebView = null;
    private RelativeLayout mRlProgressLoading = null;

    /**
     * Starts true because the panel is laid out visible; toggleMenu flips it after every move, so
     * it must match where the panel actually is.
     */
    private boolean mIsMenuShow = true;// 是否显示滑动布局
    private static final int MSG_HIDE_PANEL = 14;// 隐藏滑动布局
    private ImageView mMusicAnimationImageView = null;
    /**
     * Read from the intent in init; true sends startup to startVideo (needs a video code), false
     * to startMedia (needs a URL).
     */
    private boolean mCurrentIsVideoPlayer = false;// 当是视频时，为true
    private static final int mMoveSpeed = 5;

    /**
     * Main-thread handler for timed UI work; MSG_HIDE_PANEL is posted HIDE_PANEL_TIME after
     * playback starts, a show or any key, and always removed before re-posting so only one pending
     * hide exists.
     */
    private Handler mVideoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_VIDEO:
                    try {
                        updateProgress();
                    } catch (Exception e) {
                        Log.e(TAG, "exception : ", e);
                        e.printStackTrace();
                    }
                    break;
                case MSG_HIDE_PANEL:
                    // Checks the flag because toggleMenu flips state, so a stale hide message must
                    // not show a panel that the user already hid.
                    if (mIsMenuShow) {
                        toggleMenu();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView (called below), which is why it runs ahead of the rest
        // of setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition_video_player);
        // 防止屏幕进入休眠状态
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        init();
    }

    private void init() {
        mVideoView = (VideoView) findViewById(R.id.videoView);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mTimeTextView = (TextView) findViewById(R.id.textview_current_time);
        mWebView = (WebView) findViewById(R.id.webview);
        mArrowImageView = (ImageView) findViewById(R.id.iv_arrow);
        mRlProgressLoading = (RelativeLayout) findViewById(R.id.rl_loading);
        mControlLayout = (LinearLayout) findViewById(R.id.layout_control);
        mSlideLayout = (RelativeLayout) findViewById(R.id.fl_slide);
        mVideoNameTextView = (TextView) findViewById(R.id.txt_song_name);
        mSingerNameTextView = (TextView) findViewById(R.id.txt_singer_name);
        mPlayMusicLayout = (LinearLayout) findViewById(R.id.ll_play);
        mMusicListLayout = (LinearLayout) findViewById(R.id.ll_song_list);
        mMusicAnimationImageView = (ImageView) findViewById(R.id.iv_music_jump);
        mPlayMusicImageView = (ImageView) findViewById(R.id.imageview_play_music);
        mPlayMusicLayout.setOnClickListener(this);
        mSlideLayout.setOnClickListener(this);
        mMusicListLayout.setOnClickListener(this);

        // Both are built before any playback starts because the prepared listener posts
        // mCustomRunnable on mHandler.
        mHandler = new CustomHandler(this);
        mCustomRunnable = new CustomRunnable(this);
        initWebView();
        initVideoView();
        // Loads a blank page from the configured music host first, so the page has script
        // functions in place before getSongStateMV or moveDir calls are sent to it.
        mWebView.loadUrl(ConfigUtils.getInstance(this).getMainMusicUrl()
                + "/touping/blank.jsp");
        mIntent = getIntent();
        if (mIntent != null) {
            mVideoCode = mIntent.getStringExtra(INTENT_EXTRA_VIDEO_CODE);
            mUrl = mIntent.getStringExtra(INTENT_EXTRA_MEDIA_URL);
            // 判断调用者是否为视频，视频时为true，否则为false
            mCurrentIsVideoPlayer = mIntent.getBooleanExtra(INTENT_EXTRA_CURRENT_IS_VIDEO_PLAYER, false);
            // Only one of the two paths runs; an empty code or URL leaves the activity on the
            // blank page with nothing playing.
            if (mCurrentIsVideoPlayer) {
                if (!TextUtils.isEmpty(mVideoCode)) {
                    startVideo();
                }
            } else {
                if (!TextUtils.isEmpty(mUrl)) {
                    startMedia();
                }
            }
        }
    }


    /**
     * Web path: hides the video view and both panels and gives the WebView focus so the page
     * receives key navigation; state 3 is reported before the new page is loaded.
     */
    private void startMedia(){
        mWebView.setVisibility(View.VISIBLE);
        getSongStateMV(3); // 回调前端，告诉前端视频在播放
        mVideoView.setVisibility(View.GONE);
        mWebView.loadUrl(mUrl);
        mControlLayout.setVisibility(View.GONE);
        mSlideLayout.setVisibility(View.GONE);
        mWebView.requestFocus();
    }
    /**
     * Video path: shows the loading overlay and panels, starts the panel animation, then fetches
     * the song details; playback itself only begins once queryVideoInfo sets a URI and the player
     * reports prepared.
     */
    private void startVideo() {
        mVideoView.setVisibility(View.VISIBLE);
        getSongStateMV(3); // 回调前端，告诉前端视频在播放
        mWebView.setVisibility(View.GONE);
        mRlProgressLoading.setVisibility(View.VISIBLE);
        mControlLayout.setVisibility(View.VISIBLE);
        mSlideLayout.setVisibility(View.VISIBLE);
        mPlayMusicLayout.requestFocus();
        // 初始化动画
        AnimationDrawable drawable = (AnimationDrawable) mMusicAnimationImageView.getDrawable();
        if (!drawable.isRunning()) {
            drawable.start();
        }
        queryVideoInfo();
    }


    /**
     * Hides the panel by moving it down off its bottom edge and sliding the handle down with it,
     * or restores both. Example: panel Y 600, bottom 720, handle height 40; hide puts the handle
     * at 680 and the panel at 720, show puts the panel back at 600 and the handle at 560.
     */
    private void toggleMenu() {
        if (mIsMenuShow) {// 当显示菜单时,点击隐藏
            // A manual hide cancels the pending auto-hide so it cannot fire into the hidden state.
            mVideoHandler.removeMessages(MSG_HIDE_PANEL);
            // 当点击隐藏按钮时，保存控制布局高度，然后隐藏
            mControlLayoutY = mControlLayout.getY();
            // 隐藏时，让滑动布局与控制布局重叠到一起
            mSlideLayout.setY(mControlLayout.getBottom() - mSlideLayout.getMeasuredHeight());
            // 移动控制布局到屏幕底部，实现控制布局隐藏
            mControlLayout.setY(mControlLayout.getBottom());
            mArrowImageView
                    .setImageResource(R.drawable.icon_arrow_up);
            // Focus moves to the handle while hidden so the next confirm key can bring the panel
            // back through onClick.
            mSlideLayout.requestFocus();
        } else {// 当隐藏菜单时，点击显示
            // 显示时，还原控制布局为原来高度，让隐藏布局显示到控制布局上面
            mControlLayout.setY(mControlLayoutY);
            mSlideLayout.setY(mControlLayoutY - mSlideLayout.getMeasuredHeight());
            mArrowImageView
                    .setImageResource(R.drawable.icon_arrow_down);
            // Showing restarts the ten-second countdown and moves focus back to the play button.
            mVideoHandler.removeMessages(MSG_HIDE_PANEL);
            mVideoHandler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, HIDE_PANEL_TIME);
            mPlayMusicLayout.requestFocus();
        }
        mIsMenuShow = !mIsMenuShow;

    }

    /**
     * Copies the name fields that queryVideoInfo filled in; focus ends on the play button after
     * the name view has briefly held it.
     */
    private void updateMenuBar() {
        mVideoNameTextView.setText(mVideoName);
        mVideoNameTextView.requestFocus();
        mPlayMusicLayout.requestFocus();
        mSingerNameTextView.setText(mSingerName);
    }


    /**
     * 释放播放器
     */
    private void releasePlayer() {
        try {
            if (mVideoView != null) {
                mVideoView.pause();
                mVideoView.stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Wires the player callbacks: completion returns home, an error reports state -1 to the page,
     * and prepared starts playback and the timers.
     */
    private void initVideoView() {
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                goHomePage();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                getSongStateMV(-1);
                // Returning false tells MediaPlayer the error was not handled, so VideoView goes
                // on to its own error handling and completion path.
                return false;
            }
        });

        // Video文件加载完毕的监听
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts playback, hides the loading overlay and restarts the progress loop;
                // removeCallbacks first keeps a second prepare from running two loops at once.
                mp.start();
                getSongStateMV(3); // 回调前端，告诉前端视频在播放
                mRlProgressLoading.setVisibility(View.GONE);
                mHandler.removeCallbacks(mCustomRunnable);
                mHandler.post(mCustomRunnable);
                mVideoHandler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, HIDE_PANEL_TIME);
                // The seek listener is only attached once a player exists; the moveForward and
                // moveBack calls pause before seeking and rely on this to resume and show the
                // pause icon.
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        mVideoView.start();
                        mPlayMusicImageView.setImageResource(R.drawable.icon_big_pause);
                    }
                });
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
    }



    /**
     * Configures the WebView for the page: script on, pop-ups allowed, wide viewport, zoom without
     * on-screen controls, and autoplay without a user gesture so page media starts on its own.
     */
    private void initWebView(){
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置媒体在允许自动播放而不需要用户手势
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        mWebView.setBackgroundColor(Color.BLACK);
        // Exposes MediaAndVideoPlayerToJs to page script as MediaAndVideoPlayer and the base
        // class's VolumeUtils under its own name.
        mWebView.addJavascriptInterface(new MediaAndVideoPlayerToJs(), "MediaAndVideoPlayer");
        mWebView.addJavascriptInterface(new BaseActivity.VolumeUtils(), "VolumeUtils");//定义全局js变量

        mWebView.setWebViewClient(new CustomWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // Runs after the layout algorithm above is set, so the NARROW_COLUMNS value chosen in
        // initScale is the one that stays.
        initScale();
    }
    /**
     * 根据不同分辨率加载不同的浏览显示比例
     */
    private void initScale() {
        WebSettings webSettings = mWebView.getSettings();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int densityDpi = dm.densityDpi;
        Log.d(TAG, "densityDpi = " + densityDpi);
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(ZoomDensity.FAR);// ZoomDensity：设置Webview缩放密度
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
        }
        webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
    }

    /**
     * Shows position/duration in seconds and sets the bar in milliseconds. Example: position 65000
     * ms and duration 200000 ms give makeTimeString(65) and makeTimeString(200) in the text, and a
     * bar with max 200000 and progress 65000.
     */
    private void updateProgress() {
        if (mVideoView == null) {
            mTimeTextView.setText(String.format("%s/%s", "00", "00"));
        } else {
            mTimeTextView.setText(String.format("%s/%s", AndroidUtils.makeTimeString((mVideoView
                            .getCurrentPosition()) / 1000),
                    AndroidUtils
                            .makeTimeString(mVideoView
                                    .getDuration() / 1000)));
        }
        mProgressBar.setMax(mVideoView.getDuration());
        mProgressBar
                .setProgress(mVideoView.getCurrentPosition());
    }

    /**
     * 将毫秒转换为时间格式
     *
     * @param longTime
     * @return
     */
    public static String mp3FomatTime(double longTime) {
        int allSecond = (int) Math.ceil(longTime / 1000);
        int minutes = allSecond / 60;
        int second = allSecond % 60;

        return fomatMinute(minutes, second);
    }

    /**
     * 格式化时间
     *
     * @param minute
     * @param second
     * @return xx:xx
     */
    public static String fomatMinute(int minute, int second) {
        if (minute < 10) {
            if (second < 10) {
                return "0" + minute + ":0" + second;
            } else {
                return "0" + minute + ":" + second;
            }
        } else {
            if (second < 10) {
                return minute + ":" + "0" + second;
            } else {
                return minute + ":" + second;
            }
        }
    }


    /**
     * 停止播放视频
     *
     * @param isProgress
     */
    private void pauseVideo(final boolean isProgress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isProgress) {
                    mRlProgressLoading.setVisibility(View.VISIBLE);
                } else {
                    mPlayMusicImageView.setImageResource(R.drawable.icon_big_play);
                }
            }
        });
        try {
            if (mVideoView != null) {
                mVideoView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the loading overlay, shows the pause icon and restarts the VideoView; start errors are
     * printed and ignored.
     */
    private void resumeVideo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRlProgressLoading.setVisibility(View.GONE);
                mPlayMusicImageView.setImageResource(R.drawable.icon_big_pause);
            }
        });
        if (mVideoView != null) {
            try {
                mVideoView.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 调用前端的回调函数，告诉前端当前的视频状态
     *
     * @param state -1播放失败，0暂停，3播放中，5返回主页
     */
    private void getSongStateMV(int state) {
        mWebView.loadUrl("javascript:getSongStateMV('" + escapeJsString(mVideoCode + ", " + state)
                + "')");
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() * 2);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }


    /**
     * 播放或暂停
     */
    private void playOrPause() {
        try {
            if (mVideoView.isPlaying()) {
                pauseVideo(false);
                getSongStateMV(0);
            } else {
                resumeVideo();
                getSongStateMV(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_play:
                playOrPause();
                break;
            // The handle click toggles the panel whichever way it currently is.
            case R.id.fl_slide:// 隐藏
                toggleMenu();
                break;
        }
    }

    /**
     * Every key release restarts the ten-second hide timer before the key is handled; D-pad keys
     * and confirm are sent to the page as moveDir calls instead of moving native focus.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isConsumed = true;
        mVideoHandler.removeMessages(MSG_HIDE_PANEL);
        mVideoHandler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, HIDE_PANEL_TIME);

        // Menu only shows the panel; it never hides it.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (!mIsMenuShow) {
                toggleMenu();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            Log.v(TAG, "OnKeyUp key code is : KEYCODE_DPAD_UP");
            mWebView.loadUrl("javascript:moveDir('up')");
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            Log.v(TAG, "OnKeyUp key code is : KEYCODE_DPAD_DOWN");
            mWebView.loadUrl("javascript:moveDir('down')");
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            Log.v(TAG, "OnKeyUp key code is : KEYCODE_DPAD_LEFT");
            mWebView.loadUrl("javascript:moveDir('left')");
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            Log.v(TAG, "OnKeyUp key code is : KEYCODE_DPAD_RIGHT");
            mWebView.loadUrl("javascript:moveDir('right')");
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER) {
            Log.v(TAG, "OnKeyUp key code is : KEYCODE_DPAD_CENTER");
            mWebView.loadUrl("javascript:moveDir('enter')");
        } else if (keyCode == KeyEvent.KEYCODE_MOVE_END) {
            Log.v(TAG, "OnKeyUp key code is : KEYCODE_MOVE_END");
            mWebView.loadUrl("javascript:moveDir('enter')");
        } else {
            // On one device model the volume keys are remapped to left and right moves, and the
            // method returns before the volume branches below.
            if ("Che1-CL20".equals(Build.MODEL)) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    mWebView.loadUrl("javascript:moveDir('enter')");
                    return isConsumed;
                }

                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    mWebView.loadUrl("javascript:moveDir('left')");
                    return isConsumed;
                }

                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    mWebView.loadUrl("javascript:moveDir('right')");
                    return isConsumed;
                }
            }
            // The volume is read before adjusting, so the page is told the level from before this
            // press, not the new one.
            int currentSound = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                mWebView.loadUrl("javascript:tpGetVolum('" + currentSound + "')");
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);// 声音增加
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                mWebView.loadUrl("javascript:tpGetVolum('" + currentSound + "')");
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);// 声音减小
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back does not simply finish; it goes through goHomePage so the page and
                // MainActivity are told first.
                goHomePage();
            } else {
                // Keys not handled here fall through to the base class, whose result decides
                // whether the event counts as consumed.
                isConsumed = super.onKeyUp(keyCode, event);
            }

        }
        return isConsumed;
    }

    /**
     * Methods the page calls through the MediaAndVideoPlayer bridge; these run on a WebView
     * thread, so the ones that touch views post their work to the UI thread.
     */
    private class MediaAndVideoPlayerToJs {
        /**
         * 播放媒体
         * @param json
         */
        @JavascriptInterface
        public void playMedia(final String json) {
            MediaAndVideoPlayerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "MainActivity MediaAndVideoPlayerToJs PlayMedia : " + json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        mUrl = jsonObject.optString("url");
                        if (!TextUtils.isEmpty(mUrl)) {
                            startMedia();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        /**
         * 播放视频
         *
         * @param json
         */
        @JavascriptInterface
        public void playVideo(final String json) {
            MediaAndVideoPlayerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "MainActivity MediaAndVideoPlayerToJs playVideo : " + json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        mVideoCode = jsonObject.optString("code");
                        if (!TextUtils.isEmpty(mVideoCode)) {
                            releasePlayer();
                            startVideo();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        /**
         * js提供toast
         *
         * @param msg
         */
        @JavascriptInterface
        public void showTips(final String msg) {
            MediaAndVideoPlayerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MediaAndVideoPlayerActivity.this.showToast(msg);
                }
            });
        }

        /**
         * 快进5秒，到结尾时返回主页
         */
        @JavascriptInterface
        public void moveForward() {
            MediaAndVideoPlayerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mVideoView != null) {
                        mVideoView.pause();
                        int currentPostion = mVideoView.getCurrentPosition();
                        int totalPosition = mVideoView.getDuration();
                        if (currentPostion + 5000 >= totalPosition) {
                            goHomePage();
                        } else {
                            mVideoView.seekTo(currentPostion + 5000);
                        }
                    }
                }
            });
        }

        /**
         * Position captured by moveBack; it is only written and logged inside that method.
         */
        int currentPostion = 0;
        /**
         * 快退5秒
         */
        @JavascriptInterface
        synchronized public void moveBack() {
            if(mVideoView != null) {
                mVideoView.pause();
                currentPostion = mVideoView
                        .getCurrentPosition();
                Log.e(TAG, "ddd currentPostion = " + currentPostion + ", "
                        + (currentPostion - 5000));
                if (currentPostion - 5000 <= 0) {
                    mVideoView.seekTo(100);
                } else {
                    mVideoView.seekTo(currentPostion
                            - 5000);
                }
            }
        }

        /**
         * 播放
         */
        @JavascriptInterface
        public void resumeVideo() {
            if (!mVideoView.isPlaying()) {
                playOrPause();
            }
        }

        /**
         * 暂停
         */
        @JavascriptInterface
        public void pauseVideo() {
            if (mVideoView.isPlaying()) {
                playOrPause();
            }
        }

        /**
         * 返回主页
         */
        @JavascriptInterface
        public void goMainPage() {
            MediaAndVideoPlayerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    goHomePage();
                }
            });
        }

        /**
         * 退出播放器
         */
        @JavascriptInterface
        public void exitPlayer() {
            MediaAndVideoPlayerActivity.this.finish();
        }
    }

    /**
     * Keeps every link inside this WebView after updating cookies for it, shows the base class's
     * progress while a page loads, and replaces a failed load with a bundled error page.
     */
    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG, "load url=" + url);
            updateCookies(view, url);
            // Returning true after loading the URL ourselves stops the WebView from handing the
            // link to another app.
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgress();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e(TAG, "error failingUrl = " + failingUrl);
            closeProgress();
            view.loadUrl("file:///android_asset/error.html");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            closeProgress();
            // After each page finishes, focus moves to the view with id btn in this layout.
            findViewById(R.id.btn).requestFocusFromTouch();
        }
    }

    /**
     * Holds only a weak reference to the activity; its messages are handled by the base Handler.
     */
    private static class CustomHandler extends Handler {

        private final WeakReference<Activity> mActivity;

        public CustomHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    // 每秒刷新一次播放进度
    private static final class CustomRunnable implements Runnable {

        private final WeakReference<Activity> mActivity;

        public CustomRunnable(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);

        }

        @Override
        public void run() {
            if (mActivity != null) {
                MediaAndVideoPlayerActivity activity = (MediaAndVideoPlayerActivity) mActivity
                        .get();
                if (activity == null) {
                    return;
                }

                activity.updateProgress();
                // Removing before reposting keeps exactly one pending copy even if the loop was
                // started twice.
                activity.mHandler.removeCallbacks(mCustomRunnable);
                activity.mHandler.postDelayed(this, 1000);
            }
        }

    }

    /**
     * Stops the player only while it is playing; any error is caught and printed.
     */
    private void clearResource() {
        try {
            if (mVideoView != null && mVideoView.isPlaying()) {
                mVideoView.pause();
                mVideoView.stopPlayback();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }





    @Override
    protected void onDestroy() {
        // Timers are cleared first so no progress refresh or panel hide runs against views being
        // torn down.
        mHandler.removeCallbacks(mCustomRunnable);
        mVideoHandler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            // The WebView is detached from its parent before destroy.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }

            mWebView.removeAllViews();
            mWebView.destroy();
        }

        super.onDestroy();
        clearResource();
        Log.e(TAG, "MediaAndVideoPlayerActivity ondestory");
    }

    /**
     * 回调主页，切换界面主页
     */
    private void goHomePage() {
        EventBusUtil.postWebViewLoadUrl("javascript:resumePlay()");
        getSongStateMV(5);
        Intent intent = new Intent(MediaAndVideoPlayerActivity.this, MainActivity.class);
        MediaAndVideoPlayerActivity.this.startActivity(intent);
        MediaAndVideoPlayerActivity.this.finish();
    }

    /**
     * Shared by both HTTP failure callbacks: drops the loading overlay and reports state -1.
     */
    private void onVideoInfoFailed() {
        mRlProgressLoading.setVisibility(View.GONE);
        getSongStateMV(-1);
    }
    /**
     * 查询歌曲信息
     */
    private void queryVideoInfo() {
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.put("songCode", mVideoCode);
            AsyncHttpUtils.post(HttpContains.GET_SONG_DETAIL, requestParams,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            // Cleared first so a failed or empty response cannot reuse the
                            // previous song's URL.
                            mVideoUrl = null;
                            boolean isSuccess = response.optBoolean("success");
                            if (isSuccess) {
                                try {
                                    String messageJson = response.optString("message");
                                    JSONObject songO = new JSONObject(messageJson);
                                    mVideoUrl = songO.optString("playUrl");
                                    mVideoName = songO.optString("name");
                                    mSingerName = songO.optString("player");
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                            if (TextUtils.isEmpty(mVideoUrl)) {
                                getSongStateMV(-1); // 没有歌曲信息，告诉前端播放失败
                            } else {
                                // Setting the URI starts preparation; the prepared listener then
                                // starts playback, so nothing plays before this line.
                                mVideoView.setVideoURI(Uri
                                        .parse(mVideoUrl));
                            }
                            // Runs on both outcomes, so after a failure the panel keeps whatever
                            // names the previous query left.
                            updateMenuBar();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            onVideoInfoFailed();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            onVideoInfoFailed();
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
