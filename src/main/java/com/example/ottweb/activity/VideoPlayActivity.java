/*
 * Plays the current song's music video full screen, using either a VideoView or an IMediaPlayer
 * backend, while an embedded WebView page receives forwarded keys and playback state.
 * playMusicVideo reads PlayManager's playing song and querySongDetail posts its code;
 * onHttpRespondContent resolves a play URL, and openMusicVideo then prefers a downloaded local
 * file, builds the player and prepares it asynchronously. The prepared callbacks start playback
 * and seek to mCurPosition; when mHasCMCC is true they also pick the audio channel and start
 * recording and scoring. mVideoHandler refreshes progress every 500 ms and hides the panel,
 * mScoreHandler samples microphone volume into scores, and mHandler runs commands arriving through
 * VideoApi. Completion, errors and the end dialog lead back to playNext, which finishes the
 * activity once PlayManager's list is empty.
 */
package com.example.ottweb.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.cmcc.media.MediaRecorderEx;
import com.cmcc.media.Micphone;
import com.example.ottweb.MainActivity;
import com.example.ottweb.OttApplication;
import com.example.ottweb.R;
import com.example.ottweb.entity.EventBusBaseEntry;
import com.example.ottweb.entity.EventBusStringTagEntry;
import com.example.ottweb.entity.HistorySongDBEntity;
import com.example.ottweb.entity.Mp3RecordDBEntity;
import com.example.ottweb.entity.SongFavDBEntity;
import com.example.ottweb.entity.SongInfo;
import com.example.ottweb.entity.VideoDownLoadDBEntity;
import com.example.ottweb.entity.response.AuthenticationResponse;
import com.example.ottweb.manager.PlayManager;
import com.example.ottweb.player.DefalutMediaPlayer;
import com.example.ottweb.player.EosPlayer;
import com.example.ottweb.player.IMediaPlayer;
import com.example.ottweb.utils.AndroidUtils;
import com.example.ottweb.utils.CommUtils;
import com.example.ottweb.utils.ConfigUtils;
import com.example.ottweb.utils.DeviceInfoUtils;
import com.example.ottweb.utils.DeviceUtils;
import com.example.ottweb.utils.MP3Recorder;
import com.example.ottweb.utils.MarketConfigUtils;
import com.example.ottweb.utils.OrderHelper;
import com.example.ottweb.utils.SharedPreferencesUtil;
import com.example.ottweb.utils.StatisticsInfoUtils;
import com.example.ottweb.utils.StatisticsUtils;
import com.example.ottweb.utils.StorageUtils;
import com.example.ottweb.utils.http.AsyncHttpUtils;
import com.example.ottweb.utils.http.HttpComm;
import com.example.ottweb.utils.http.HttpContains;
import com.example.ottweb.utils.http.HttpProtocol;
import com.example.ottweb.utils.http.OnHttpPostListener;
import com.example.ottweb.view.PointView;
import com.example.ottweb.webapi.VideoApi;
import com.example.ottweb.webapi.WebApiManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Implements OnHttpPostListener to receive the song-detail reply posted by querySongDetail, and
 * View.OnClickListener for the panel buttons that init registers.
 */
public class VideoPlayActivity extends BaseActivity implements OnHttpPostListener, View.OnClickListener {

	private static final String TAG = "VideoPlayActivity";
	
	/**
	 * Delay in ms (10 s) after the last key press or panel action before MSG_HIDE_PANEL slides the
	 * control panel away.
	 */
	private static final int HIDE_PANEL_TIME = 10 * 1000;
	
	/** 刷新视频进度 **/
	private static final int MSG_REFRESH_VIDEO = 11;
	/**
	 * mScoreHandler message that turns the volume samples gathered since the last run into one
	 * score, every REFRESH_SCORE ms.
	 */
	private static final int MSG_GET_SCORE = 12;
	/**
	 * mScoreHandler message that recomputes the running average mAvScore and reports it to
	 * statistics.
	 */
	private static final int MSG_REFRESH_SCORE = 13;
	/**
	 * mVideoHandler message that hides the panel, and only when it is currently shown.
	 */
	private static final int MSG_HIDE_PANEL = 14;
	/**
	 * mVideoHandler message that reopens the current song with mIsErrorForDie set, so
	 * openMusicVideo keeps the running recorder.
	 */
	private static final int MSG_REPLAY_VIDEO = 15;
	/**
	 * mScoreHandler message that reads one volume sample from mScoreRecorder.
	 */
	private static final int MSG_GET_SCORE_AVG = 16;
	
	/**
	 * Progress tick period in ms for MSG_REFRESH_VIDEO.
	 */
	private static final int REFRESH_DURATION = 500;
	/**
	 * Score period in ms; with 400 ms sampling, each MSG_GET_SCORE averages about five volume
	 * samples (2000 / 400).
	 */
	private static final int REFRESH_SCORE = 2000;
	/**
	 * Volume sampling period in ms for MSG_GET_SCORE_AVG.
	 */
	private static final int REFRESH_SCORE_AVG = 400;
	
	/**
	 * Seek step in seconds for moveForward and moveBack; multiplied by 1000, each step moves 5000
	 * ms.
	 */
	private static final int mMoveSpeed = 5;
	
    /** 未订购时可播放的时长，超过后显示订购页 **/
    private static int PLAY_TIME = 30 * 1000;
    
    /** 使用VideoView播放 歌曲 **/
    private static boolean isEnableVidowViewPlayMusic = false;
    
    /**
     * Popup page for song ordering and the play list, built lazily by showUrlDialog;
     * openMusicVideo and showEndDialog dismiss it.
     */
    private WebPopupWindow mWebPopupWindow;
        
    /**
     * Panel Y while shown; toggleMenu reads it again just before hiding, so the value from init is
     * replaced before any restore uses it.
     */
    private float mPanelY;
    /**
     * Last error dialog from mOnErrorListener, kept so onDestroy can dismiss it.
     */
    private AlertDialog mDialog = null;
    /**
     * Parsed authentication result, set only in onCreate's province-code branch; when present,
     * getRequestParams adds its fields to the order query.
     */
    private AuthenticationResponse mAuthenticationResponse = null;
    /**
     * While true, onKeyUp drops centre and enter keys instead of forwarding them to the page;
     * onPageFinished clears it.
     */
    private boolean mDisableEnterKeyEvent = false;
    
    /**
     * Handler that runs the stall-detecting runnable.
     */
    private Handler handler = new Handler();
    private PopupWindow mEndPopupWindow = null;
    
    /**
     * True while the panel is on screen; it starts true because init leaves the panel visible.
     */
    private boolean mIsMenuShow = true;
    /**
     * Keeps the error listeners to one dialog per song; playMusicVideo clears it.
     */
    private boolean mIsShowError = false;
    /**
     * Starts true, so playback is gated only after an order query answers with isHasOrder other
     * than "1".
     */
    private boolean mIsAuth = true;
    /**
     * Order page that refreshProgress loads once an unauthorised play passes PLAY_TIME.
     */
    private String mOrderUrl = null;
    /**
     * When true, openMusicVideo skips releasing the recorder; it is set by MSG_REPLAY_VIDEO and
     * cleared again on open and on prepare.
     */
    private boolean mIsErrorForDie = false;
    /**
     * True once the Micphone service ran initial() and start() without throwing; it enables the
     * channel button, recording, scoring and the end dialog, and openMediaRecorder turns it off
     * when setup throws.
     */
    private boolean mHasCMCC = false;
    /**
     * Duration in ms per file URL, found by refreshDuration when the player reports none; -2 marks
     * a probe already started for that URL.
     */
    private Map<String,Integer> mUrlDuration = new HashMap<String,Integer>() ;
    /**
     * Sum of positive per-period scores taken while the player plays.
     */
    private int mScoreTotal;
    /**
     * Number of scores added to mScoreTotal; zero means no average exists yet.
     */
    private int mScoreCount;
    /**
     * Integer average mScoreTotal / mScoreCount, e.g. 430 / 6 = 71; shown in the panel and used to
     * rank the take in showEndDialog.
     */
    private int mAvScore;
    
    private LinearLayout mRlPanel;
    private RelativeLayout mFlSlide;
    private ImageView mIvArrow;
    private ImageView mIvPlay;
	private TextView mTxtProgress;
	private TextView mTxtSongName;
	private TextView mTxtSingerName;
    private ProgressBar mProgressBar;
    private TextView mTxtCurScore;
    private TextView mTxtAvScore;
    private ImageView mIvNoScore;
    private ImageView mIvBoom;
    
    private View mEndView;
    private SurfaceView mSurfaceView;
    private VideoView mVideoView;
    
    private AnimationDrawable mAnimBoom;
    private TextView mBtnFav;
	private TextView mTxtChannel;
	private PointView mPointView;
	private MediaRecorder mMediarecorder;
	private MP3Recorder mScoreRecorder;
	private Mp3RecordDBEntity mMP3EntityDb;
	private String mRecoredPath;
	private Micphone micphone;
	private LinearLayout mLlChannel;
	private ImageView mIvMusicJump;
	private WebView mWebView = null;
    /**
     * Selected audio channel, 0 or 1, kept under "current_chanel" in preferences; playMusicVideo
     * forces 0 for songs without channel support.
     */
    private int mCurrChanel = 0;
	/**
	 * Set by pauseVideo so the progress tick keeps reading position and duration while paused;
	 * resumeVideo clears it.
	 */
	private boolean mPlayerPause = false;
	/**
	 * Tracks whether the SurfaceView's surface exists, maintained by mSurfaceCallback.
	 */
	private boolean mIsSurfacePrepared = false;
	/**
	 * Last position in ms from the progress tick; the prepared callbacks seek to it when above 0,
	 * playMusicVideo resets it, and save stores it with the recording.
	 */
	private int mCurPosition;
	/**
	 * True once the song played to the end; showEndDialog then labels its cancel button "返回"
	 * instead of "取消".
	 */
	private boolean mIsCompletion = false;
	private boolean mIsVideoReady2Play = false;
	/**
	 * True between onStop and onResume; the page bridge ignores play requests while it is set.
	 */
	private boolean mActivityIsBackground = false;
	private LinearLayout mLlScorePanel;
	private RelativeLayout mRlScore;
	private RelativeLayout mLlScore;
	private RelativeLayout mRlProgressLoading;
	private IMediaPlayer mMediaPlayer;
	private SongInfo mCurSong;
    private WebApiManager mWebApiManager;
    /**
     * Previous position sampled by the stall detector; 0 means no sample yet.
     */
    private int mVideoViewOldDuration=0;
    /**
     * Every 100 ms compares the VideoView position with the previous sample, showing the loading
     * overlay when it stalls and hiding it otherwise.
     */
    private Runnable runnable = new Runnable() {
		@Override
		public void run() {	
			int duration = mVideoView.getCurrentPosition();	
			// The same non-zero position twice in a row while isPlaying is true counts as
			// buffering; a first sample of 0 never does.
			if(mVideoViewOldDuration!=0 && mVideoViewOldDuration == duration && mVideoView.isPlaying()){
				if(mRlProgressLoading.getVisibility() == View.GONE)
					mRlProgressLoading.setVisibility(View.VISIBLE);
			}else{
				if(mRlProgressLoading.getVisibility() == View.VISIBLE)
					mRlProgressLoading.setVisibility(View.GONE);
			}
			mVideoViewOldDuration = duration;
			// Removing before reposting keeps at most one pending copy of this runnable.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 100);
		}
	};
	
	/**
	 * Registered by checkPlayerHolder while no surface exists; surfaceCreated then calls
	 * openMusicVideo, which releases any player it built earlier and binds a new one to this
	 * surface.
	 */
	SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Clearing the flag makes the next checkPlayerHolder register the callback again.
			mIsSurfacePrepared = false;
		}
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mIsSurfacePrepared = true;
			openMusicVideo();
		}
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			
		}
	};
	
	/**
	 * Stops the progress and score loops before choosing what follows, so no tick reads a finished
	 * player; with recording the end dialog offers save and rank, otherwise the next song plays.
	 */
	IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(IMediaPlayer mp) {
			mIsCompletion = true;
			mVideoHandler.removeMessages(MSG_REFRESH_VIDEO);
	        mScoreHandler.removeMessages(MSG_GET_SCORE);
	        mScoreHandler.removeMessages(MSG_REFRESH_SCORE);
	        mScoreHandler.removeMessages(MSG_GET_SCORE_AVG);
	        try {
	        	if(mHasCMCC){	        		
	        		showEndDialog();
	        	}else{
	        		playNext();
	        	}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Error code -38 and any error after the first are swallowed by returning true with no dialog;
	 * otherwise the player is reset, the page gets state -1, and the dialog's OK plays the next
	 * song.
	 */
	IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			if (mIsShowError || what == -38) return true;
	        mIsShowError = true;
			Log.e(TAG, "error");
			Log.e(TAG, "play onError,what=" + what + ",extra=" + extra);
	        try {
	        	mMediaPlayer.stop();
	            mMediaPlayer.reset();
			} catch (Exception e) {
				e.printStackTrace();
			}
	        // Stored in mDialog so onDestroy can dismiss it.
	        AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayActivity.this);
	        builder.setMessage("视频无法播放,请按“确定”退出播放器！");
	        builder.setTitle("提示");
	        
	        sendSongState(-1);
	        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
				    playNext();
	            }
	        };
	        builder.setPositiveButton("确定", listener);
	        
	        mDialog = builder.create();
	        mDialog.show();
	        mIsShowError = true;
	        // Stops the loops so no tick polls the reset player.
	        mVideoHandler.removeMessages(MSG_REFRESH_VIDEO);
		    mScoreHandler.removeMessages(MSG_GET_SCORE);
		    mScoreHandler.removeMessages(MSG_REFRESH_SCORE);
		    mScoreHandler.removeMessages(MSG_GET_SCORE_AVG);
		    return true;
		}
	};
	
	/**
	 * Buffering start pauses with the loading overlay (pauseVideo(true)) and buffering end
	 * resumes; returning false leaves the event to other handlers.
	 */
	IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
		
		@Override
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				pauseVideo(true);
			}else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				resumeVideo();
			}
			return false;
		}
	};
	
	/**
	 * Hides the loading overlay, starts playback, restarts play after any seek, and reports state
	 * 3 to the page.
	 */
	IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
		
		@Override
		public void onPrepared(IMediaPlayer mp) {
			mRlProgressLoading.setVisibility(View.GONE);
			mIsVideoReady2Play = true;
			mp.start();
			mMediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
				
				@Override
				public void onSeekComplete(IMediaPlayer mp) {
					System.out.println("ddd wancheng w2");
					mp.start();	
				}
			});
			sendSongState(3);
			// mCurPosition is 0 after playMusicVideo, so a new song starts at the top; a non-zero
			// value remains when openMusicVideo runs again for the same song, e.g. from
			// surfaceCreated or MSG_REPLAY_VIDEO.
			if (mCurPosition > 0) {
			    mp.seekTo(mCurPosition);
			}
	   	 
	   	    // Order matters: the channel is applied, openMediaRecorder configures the recorder and
	   	    // starts the score loops, then startRecord prepares and starts it.
	   	    if (mHasCMCC){    	    	
	   	    	setPlayerChannel();
	        	openMediaRecorder();
	        	startRecord();
	        }
		    mVideoHandler.removeMessages(MSG_REFRESH_VIDEO);
		    mVideoHandler.sendEmptyMessage(MSG_REFRESH_VIDEO);
		    // Arms the 10 s auto-hide for the panel shown by playMusicVideo.
		    mVideoHandler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, HIDE_PANEL_TIME);
	        mIsErrorForDie = false;
		}
	};
	
	/**
	 * Handles the end dialog's three buttons.
	 */
	private View.OnClickListener mDialogClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Disabling the button at once stops a second press from running the action twice.
			v.setEnabled(false);
			switch(v.getId()){
			case R.id.btn_final_next:
				playNext();
				break;
			case R.id.btn_final_save:
				if(mHasCMCC){
					// save writes the record, then the score counters are cleared before the next
					// song.
					save();
					mAvScore = 0;
					mScoreTotal = 0;
					mScoreCount = 0;
				}else{
					showToast("没有混音无法保存");
				}
				playNext();
				break;
			case R.id.btn_final_cancel:
				if(mEndPopupWindow != null && mEndPopupWindow.isShowing()){
					mEndPopupWindow.dismiss();
				}
				// Cancel releases recorder and player and closes this screen, then still advances
				// PlayManager's list.
				releaseMediaRecorder();
				releasePlayer();
				finish();
				PlayManager.getInstance().playNext();
				break;
			default:
				break;
			}
			// Every button closes the dialog, whichever branch ran.
			if(mEndPopupWindow != null && mEndPopupWindow.isShowing()){
				mEndPopupWindow.dismiss();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Android requires requestWindowFeature before any content is set, so it precedes
	    // setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_video_play);
		// 强制保持窗口点亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 根据渠道查询订购状态
		String market=MarketConfigUtils.getInstance(this).getMarket();
		if(MarketConfigUtils.Markets.ALITV.toString().equalsIgnoreCase(market)){
			getIsALiAuthOrder();
			PLAY_TIME = 30 * 1000;
		}else if(MarketConfigUtils.Markets.DANGBEI.toString().equalsIgnoreCase(market)){
			getIsDangBeiAuthOrder();
			PLAY_TIME = 30 * 1000;
		}else if(ConfigUtils.getInstance(this).getProvinceCode() == 320000){
			if(ConfigUtils.getInstance(this).getEnabledAuthentication()){
				String authenticationResult = OrderHelper.getInstance().authentication();
				mAuthenticationResponse = JSON.parseObject(authenticationResult, AuthenticationResponse.class);
			}
			getIsJiangSuYueMEAuthOrder();
		}else if(MarketConfigUtils.Markets.FEILIPU.toString().equalsIgnoreCase(market)){
			getIsFeiLiPuAuthOrder();
			PLAY_TIME = 30 * 1000;
		}
		
        // Channel chosen in an earlier session; playMusicVideo may force it to 0.
        mCurrChanel = SharedPreferencesUtil.getInt("current_chanel", 0);
        isEnableVidowViewPlayMusic = MarketConfigUtils.Markets.DAMAI.toString().equalsIgnoreCase(MarketConfigUtils.getInstance(this).getMarket()) ||
        		MarketConfigUtils.Markets.KANSHANG.toString().equalsIgnoreCase(MarketConfigUtils.getInstance(this).getMarket());
        Log.e(TAG, "VideoView : isEnableVidowViewPlayMusic = " + isEnableVidowViewPlayMusic);
        // initMic must run before init, because init reads mHasCMCC to show or hide the channel
        // button.
        initMic();
        init();
        // Connects the main page's "video" API to mHandler so page commands (close dialog, play
        // next, replay) reach this activity.
        VideoApi video = (VideoApi) mWebApiManager.getApiByName("video");
		video.setHandler(mHandler);
		video.setIsPlay(true);
        // The first song is requested 500 ms after creation, on mVideoHandler, so onCreate returns
        // first.
        mVideoHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				playMusicVideo();
			}
		}, 500);
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        Log.e(TAG, "width=" + width + ",height=" + height);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result on to DangBeiPayResult.
		DangBeiPayResult(requestCode, resultCode, data);
	}
	/**
	 * Reads the "Micphone" system service; volume is set to 100 only when initial() and start()
	 * both return values >= 0, yet mHasCMCC becomes true whenever they return without throwing. A
	 * missing service or any Throwable leaves it false.
	 */
	private void initMic() {
		micphone = (Micphone) getSystemService("Micphone");
		
		if (micphone != null) {
			try {
				int micInitResult = micphone.initial();
				if (micInitResult >= 0) {
					int micResult = micphone.start();
					if (micResult >= 0) {
						micphone.setVolume(100);
					} 
				} 
				mHasCMCC = true;
			} catch (Throwable e) {
	
				e.printStackTrace();
				mHasCMCC = false;
			}
			// Logs the microphone count reported by the service.
			Log.d(TAG, "getMicNumber" + micphone.getMicNumber());
		} else {
			mHasCMCC = false;
		}
	}

	@SuppressLint("NewApi") @SuppressWarnings("deprecation")
	private void init(){
	    mRlProgressLoading = (RelativeLayout)findViewById(R.id.rl_loading);
	    mTxtSongName = (TextView)findViewById(R.id.txt_song_name);
	    mTxtSingerName = (TextView)findViewById(R.id.txt_singer_name);
	    mProgressBar = (ProgressBar)findViewById(R.id.pb_bar);
	    mTxtProgress = (TextView)findViewById(R.id.txt_time);
        mTxtCurScore = (TextView)findViewById(R.id.txt_cur_score);
        mTxtAvScore = (TextView)findViewById(R.id.txt_av_score);
        mPointView = (PointView) findViewById(R.id.point_view);
        mRlScore = (RelativeLayout) findViewById(R.id.rl_score_panel); 
        mIvNoScore = (ImageView) findViewById(R.id.iv_score_none);
        mLlScore = (RelativeLayout) findViewById(R.id.ll_score);        
        mIvPlay = (ImageView)findViewById(R.id.iv_play);
        mRlPanel = (LinearLayout)findViewById(R.id.rl_panel);
        mIvMusicJump = (ImageView)findViewById(R.id.iv_music_jump);
        mTxtChannel = (TextView)findViewById(R.id.btn_channel);
        mFlSlide = (RelativeLayout)findViewById(R.id.fl_slide);
        mIvBoom = (ImageView)findViewById(R.id.iv_boom);
        mWebView = (WebView)findViewById(R.id.webview);
        mIvArrow = (ImageView)findViewById(R.id.iv_arrow);
        // Requires iv_boom's drawable to be an AnimationDrawable; playBoom drives it.
        mAnimBoom = (AnimationDrawable) mIvBoom.getDrawable();
        mBtnFav = (TextView)findViewById(R.id.btn_favorite);
        mLlScorePanel = (LinearLayout)findViewById(R.id.ll_panel_score);
        mLlChannel = (LinearLayout)findViewById(R.id.ll_channel);
        mVideoView = (VideoView) findViewById(R.id.videoView);
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        // Create webview
        initWebView();
        if(isEnableVidowViewPlayMusic){
        	mVideoView.setVisibility(View.VISIBLE);
        	mSurfaceView.setVisibility(View.GONE);
        }else{
        	mVideoView.setVisibility(View.GONE);
        	mSurfaceView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.ll_re_play).setOnClickListener(this);
        findViewById(R.id.ll_next).setOnClickListener(this);
        findViewById(R.id.ll_channel).setOnClickListener(this);
        findViewById(R.id.ll_favorite).setOnClickListener(this);
        findViewById(R.id.ll_get_song).setOnClickListener(this);
        findViewById(R.id.ll_song_list).setOnClickListener(this);
        findViewById(R.id.ll_panel_score).setOnClickListener(this);
        findViewById(R.id.ll_play).setOnClickListener(this);
    	mFlSlide.setOnClickListener(this);
        if (mHasCMCC){
        	mLlChannel.setVisibility(View.VISIBLE);
        }else{
        	mLlChannel.setVisibility(View.GONE);
        }
        // Sets the favourite button from the database before the first song loads.
        refreshFav();        
        mPanelY = mRlPanel.getY();
	}
	
	/**
	 * Restart point for every song: releases the recorder and player, clears the error flag and
	 * scores, and stops the progress tick before reading PlayManager's playing song. A null song
	 * ends the activity; otherwise the toolbar and channel label are set and the song-detail
	 * request is posted, and opening happens in onHttpRespondContent.
	 */
	public void playMusicVideo(){
		releaseMediaRecorder();
    	releasePlayer();
    	mIsShowError = false;
    	mAvScore = 0;
    	mScoreTotal = 0;
    	mScoreCount = 0;
    	mVideoHandler.removeMessages(MSG_REFRESH_VIDEO);
        SongInfo song = PlayManager.getInstance().getPlayingSong();
        if (song == null) {
        	showToast("没有播放歌曲");
        	finish();
        } else {
        	mCurSong = song;
        	if(mCurSong != null){
	        	// Songs whose code fails getIsSupportChannel always show "原唱" and use channel 0.
	        	boolean isSupportChannel = getIsSupportChannel(mCurSong.code);
	        	if(isSupportChannel){
	        		if(mCurrChanel == 0){
	        			mTxtChannel.setText("原唱");
	        		}else{
	        			mTxtChannel.setText("伴唱");
	        		}
	        	}else{
	        		mTxtChannel.setText("原唱");
	        		mCurrChanel = 0;
	        	}
        	}                  
            updateToolBarView(song);
        	querySongDetail(song);
        	mRlPanel.setVisibility(View.VISIBLE);
        	// Resets the resume point so the new song starts from the beginning.
        	mCurPosition = 0;
            System.out.println("ddd load url" + HttpContains.SONG_LIST_DIALOG + mCurSong.code + "&count=1");
        }
    }
	
	@SuppressLint("NewApi") 
	private void openMusicVideo(){
		if (TextUtils.isEmpty(mCurSong.fileUrl)) {
        	showToast("获取歌曲视频失败，播放下一首");
        	playNext();
        } else {
        	if(isEnableVidowViewPlayMusic){
        		String videoCode = mCurSong.code;
            	List<VideoDownLoadDBEntity> downloadDBData = null;
            	try {
            		// Looks for a downloaded copy of this song by code; a database error leaves
            		// the list null, so the network URL is used.
            		downloadDBData = DataSupport.where("code=?", videoCode).find(VideoDownLoadDBEntity.class);
            		Log.e(TAG, " find VideoDownLoadDBEntity is : " + downloadDBData);
            	} catch (Exception e) {
            		Log.e(TAG, "find VideoDownLoadDBEntity exception : " + e.getMessage());
            		e.printStackTrace();
            	}
            	File file = null;
            	if (null != downloadDBData && !downloadDBData.isEmpty()) {
            		String fileLocalPath = downloadDBData.get(0).getFileLocalPath();
            		if (!TextUtils.isEmpty(fileLocalPath)) {
            			file = new File(fileLocalPath);
            			file.exists();
            		}
            	}
            	
            	// Streams fileUrl when no download row exists or its recorded file is gone;
            	// otherwise plays the first row's local path.
            	if (null == downloadDBData ||  downloadDBData.isEmpty() || (null != downloadDBData && !downloadDBData.isEmpty() && null != file && !file.exists())) {
        			Log.e(TAG, "video View play url=" + mCurSong.fileUrl);
        			mVideoView.setVideoURI(Uri.parse(mCurSong.fileUrl));
            	} else {
					String filePath = downloadDBData.get(0).getFileLocalPath();
					Log.e(TAG, "video View play url=" + filePath);
        			mVideoView.setVideoPath(filePath);   				
            	}
        	}
        	
        	if(mWebPopupWindow != null && mWebPopupWindow.isShowing()){
        		mWebPopupWindow.dismiss();
        	}   
        	if (mCurSong != null && mCurSong.code != null) {
        		// 保存播放记录
        		DataSupport.deleteAll(HistorySongDBEntity.class, "code=?", mCurSong.code);
        		HistorySongDBEntity hisSong = new HistorySongDBEntity();
        		hisSong.setCode(mCurSong.code);
        		hisSong.setPlayTime(System.currentTimeMillis());
        		hisSong.setSinger(mCurSong.singer_name);
        		hisSong.setSongID(mCurSong.songID);
        		hisSong.setSongName(mCurSong.song_name);
        		hisSong.save();
        	}  
        	try {
        		//释放旧的播放器
        		if(mMediaPlayer != null){
        			try {
            		    mMediaPlayer.release();
        			} catch (Exception e) {
                        e.printStackTrace();        					
        			}
        		} 
        		// Starts the music animation if it is not already running.
        		AnimationDrawable draw = (AnimationDrawable)mIvMusicJump.getDrawable();
        		if(!draw.isRunning()){
	    			draw.start();
	    			Log.e("VideoPlayActivity", "run");
	    		}
        		
        		updateToolBarView(mCurSong);

        		//根据平台型号创建播放器
        		if(mHasCMCC || !DeviceUtils.isSuppotEos()) {
        			
        	    	mMediaPlayer = new DefalutMediaPlayer();
        	    	Log.e(TAG, "use defalut player");
                } else {        	    	
                	mMediaPlayer = new EosPlayer();
                	Log.e(TAG, "use eos player");
                }
        		mMediaPlayer.reset();
        		// With no surface yet, this registers mSurfaceCallback, whose surfaceCreated
        		// reopens the video on the new surface.
        		checkPlayerHolder();
        		//出错重新打开时不释放录音
        		if(!mIsErrorForDie){
				releaseMediaRecorder();
        		}	
				mIsErrorForDie = false;
        		mIsCompletion = false;
        		// The overlay stays until a prepared callback hides it.
        		mRlProgressLoading.setVisibility(View.VISIBLE);
        		// IMediaPlayer path: display, listeners and source are set, then prepareAsync;
        		// playback starts in mOnPreparedListener.
        		if(!isEnableVidowViewPlayMusic){
        			mMediaPlayer.setDisplay(mSurfaceView.getHolder());
        			mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
                    mMediaPlayer.setOnErrorListener(mOnErrorListener);
                    mMediaPlayer.setOnInfoListener(mOnInfoListener);
                    mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
                    // Restarts play after every seek; mOnPreparedListener installs its own
                    // replacement once the player is ready.
                    mMediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            			@Override
            			public void onSeekComplete(IMediaPlayer mp) {
            				System.out.println("ddd wancheng ");
            				mp.start();	
            			}
            		});
                    String videoCode = mCurSong.code;
                    List<VideoDownLoadDBEntity> downloadDBData = null;
                    try {
                    	downloadDBData = DataSupport.where("code=?", videoCode).find(VideoDownLoadDBEntity.class);
                    	Log.e(TAG, " find VideoDownLoadDBEntity is : " + downloadDBData);
                    } catch (Exception e) {
                    	Log.e(TAG, "find VideoDownLoadDBEntity exception : " + e.getMessage());
                    	e.printStackTrace();
                    }
                    File file = null;
                    if (null != downloadDBData && !downloadDBData.isEmpty()) {
                    	String fileLocalPath = downloadDBData.get(0).getFileLocalPath();
                    	if (!TextUtils.isEmpty(fileLocalPath)) {
                    		file = new File(fileLocalPath);
                    		file.exists();
                    	}
                    }
                    
                    // Same choice as the VideoView branch: network URL when there is no usable
                    // download, otherwise the local path.
                    if (null == downloadDBData ||  downloadDBData.isEmpty() || (null != downloadDBData && !downloadDBData.isEmpty() && null != file && !file.exists())) {
                    	Log.e(TAG, "video play url=" + mCurSong.fileUrl);
                    	mMediaPlayer.setDataSource(mCurSong.fileUrl);
                	} else {
						String filePath = downloadDBData.get(0).getFileLocalPath();
						Log.e(TAG, "video play url=" + filePath);
                    	mMediaPlayer.setDataSource(filePath);   					
                	}
	        			
                	mMediaPlayer.setScreenOnWhilePlaying(true);
	    			mMediaPlayer.prepareAsync();
        		}else{
        			// VideoView path: the source was set above and these listeners mirror the
        			// IMediaPlayer ones.
        			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
 						
 						@Override
 						public void onCompletion(MediaPlayer mp) {
 							mIsCompletion = true;
 							mVideoHandler.removeMessages(MSG_REFRESH_VIDEO);
 					        mScoreHandler.removeMessages(MSG_GET_SCORE);
 					        mScoreHandler.removeMessages(MSG_REFRESH_SCORE);
 					        mScoreHandler.removeMessages(MSG_GET_SCORE_AVG);
 					        try {
 					        	if(mHasCMCC){	        		
 					        		showEndDialog();
 					        	}else{
 					        		playNext();
 					        	}
 							} catch (Exception e) {
 								e.printStackTrace();
 							}
 						}
 					});
 					mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
 						
 						@Override
 						public boolean onError(MediaPlayer mp, int what, int extra) {
 							if (mIsShowError || what == -38) return true;
 					        mIsShowError = true;
 							Log.e(TAG, "error");
 							Log.e(TAG, "play onError,what=" + what + ",extra=" + extra);
 					        try {
 					        	// Pausing and resuming the VideoView stands in for stop and reset
 					        	// in this backend.
 					        	mVideoView.pause();
 					        	mVideoView.resume();
 							} catch (Exception e) {
 								e.printStackTrace();
 							}
 					        AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayActivity.this);
 					        builder.setMessage("视频无法播放,请按“确定”退出播放器！");
 					        builder.setTitle("提示");
 					        
 					        sendSongState(-1);
 					        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
 					            public void onClick(DialogInterface dialog, int which) {
 								    playNext();
 					            }
 					        };
 					        builder.setPositiveButton("确定", listener);
 					        
 					        builder.create().show();
 					        mIsShowError = true;
 					        mVideoHandler.removeMessages(MSG_REFRESH_VIDEO);
 						    mScoreHandler.removeMessages(MSG_GET_SCORE);
 						    mScoreHandler.removeMessages(MSG_REFRESH_SCORE);
 						    mScoreHandler.removeMessages(MSG_GET_SCORE_AVG);
 						    return true;
 						}
 					});
 					
 					// Shares onPreparedImpl for start, seek and recording.
 					mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
 						
 						@Override
 						public void onPrepared(MediaPlayer mp) {  				
 							 onPreparedImpl(mp);
 						}
 					});
 					mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
 						
 						
 						@Override
 						public boolean onInfo(MediaPlayer mp, int what, int extra) {
 							if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
 								pauseVideo(true);
 							}else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
 								resumeVideo();
 							}
 							return false;
 						}
 					});
        		}

        	} catch (IllegalArgumentException e) {
        		e.printStackTrace();
        	} catch (SecurityException e) {
        		e.printStackTrace();
        	} catch (IllegalStateException e) {
        		e.printStackTrace();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}  
        }
	}
	
	/**
	 * VideoView counterpart of mOnPreparedListener: starts, reports state 3, hides the overlay,
	 * seeks back to mCurPosition, starts recording when mHasCMCC is true, and arms the progress
	 * and hide-panel messages.
	 */
	private void onPreparedImpl(MediaPlayer mp){
		mIsVideoReady2Play = true;
		mp.start();
		sendSongState(3);
		mRlProgressLoading.setVisibility(View.GONE);
		if (mCurPosition > 0) {
		    mp.seekTo(mCurPosition);
		}
   	 
   	    if (mHasCMCC){    	    	
   	    	setPlayerChannel();
        	openMediaRecorder();
        	startRecord();
        }
	    mVideoHandler.removeMessages(MSG_REFRESH_VIDEO);
	    mVideoHandler.sendEmptyMessage(MSG_REFRESH_VIDEO);
	    mVideoHandler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, HIDE_PANEL_TIME);
        mIsErrorForDie = false;
	}
	
	/**
	 * Channel 0, labelled "原唱", sets left volume 0 and right 1; channel 1, labelled "伴唱", does the
	 * reverse; with no player only a log line is written.
	 */
	private void setPlayerChannel(){
		//设置声道,为空判断，保证后续设置不空针
		if (mMediaPlayer != null) {
        	Log.d(TAG, "切换声道");
            if (mCurrChanel == 0) {
            	mMediaPlayer.setVolume(0, 1);
            }else{
            	mMediaPlayer.setVolume(1, 0);
            }
        }else{
        	Log.d(TAG, "切换声道失败");
        }
	}
	
	/**
	 * Returns whether the surface already exists, registering the callback when it does not.
	 */
	private boolean checkPlayerHolder(){
		if (mSurfaceView != null && !mIsSurfacePrepared) {
			mSurfaceView.getHolder().addCallback(mSurfaceCallback);
		}
		return mIsSurfacePrepared;
	}
	
	/**
	 * Stops, resets and releases the IMediaPlayer, then stops the VideoView; stop() is skipped
	 * when the province code equals OttApplication.mJiangSuProvinceCode.
	 */
	private void releasePlayer(){
		try {
			if(mMediaPlayer != null){
				if(ConfigUtils.getInstance(this).getProvinceCode() != OttApplication.mJiangSuProvinceCode){
				    mMediaPlayer.stop();
				}
			    mMediaPlayer.reset();
			    mMediaPlayer.release();
			    // Nulling the field lets later null checks treat the player as gone.
			    mMediaPlayer = null;
			}
			if(mVideoView != null){
				mVideoView.pause();
				mVideoView.stopPlayback();				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stops the volume-sampling MP3Recorder and stops and releases the MediaRecorder, then drops
	 * all score messages so no loop reads a null recorder. MediaRecorder.stop throws when
	 * recording never started, so it is caught and release still runs.
	 */
	private void releaseMediaRecorder(){
		if (mScoreRecorder != null){
			mScoreRecorder.stop();
			mScoreRecorder = null;
		}
		
		if (mMediarecorder != null) {
			try {
				mMediarecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mMediarecorder.release();
			mMediarecorder = null;
		}
		mScoreHandler.removeMessages(MSG_GET_SCORE);
		mScoreHandler.removeMessages(MSG_REFRESH_SCORE);
		mScoreHandler.removeMessages(MSG_GET_SCORE_AVG);
	}
	
	/**
	 * Creates the MP3Recorder for volume sampling and a MediaRecorder writing the take to the
	 * cache directory as "yyyyMMddHHmmss.aac". It also fills the Mp3RecordDBEntity that save()
	 * later stores and starts all three score loops; any Throwable switches mHasCMCC off.
	 */
	private void openMediaRecorder(){
		try {
			//混音器录音
			if (mScoreRecorder != null) {
				mScoreRecorder.stop();
			}
			mScoreRecorder = new MP3Recorder();
			
			mMediarecorder = new MediaRecorder();
			if (mHasCMCC){
				try {					
					// Source id 1001 is tried when mHasCMCC is true; failure is only printed.
					mMediarecorder.setAudioSource(1001);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}else{
				mMediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			}
			// Android requires the audio source before the output format and the encoder after it,
			// so these calls keep that order.
			mMediarecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS); //设置输出格式
			mMediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC); //设置编码方式
			// AAC at 44.1 kHz, 64 kbit/s, stereo.
			mMediarecorder.setAudioSamplingRate(44100);
			mMediarecorder.setAudioEncodingBitRate(64000);
			mMediarecorder.setAudioChannels(2);
		
			SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss"); // 输入日期的格式   
			Date datee = new Date();
			String timeStr = date.format(datee);
			String recordPath = StorageUtils.getCacheDirectory(getApplicationContext()) + timeStr + ".aac";
    	    mRecoredPath = recordPath;
			File f = new File(recordPath);	
            // The cache directory may not exist yet, so its parent folders are created first.
            if (!f.getParentFile().exists()) {
            	f.getParentFile().mkdirs();
            }
    	
    	    mMediarecorder.setOutputFile(recordPath);
			
			try {
				mScoreRecorder.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The entity gets only its path, time, file name and code here; save() fills in the
			// rest.
			mMP3EntityDb = new Mp3RecordDBEntity();
			mMP3EntityDb.setFilePath(recordPath);
			mMP3EntityDb.setCreateTime(datee.getTime());
			mMP3EntityDb.setFileName(new File(recordPath).getName());
			mMP3EntityDb.setCode(mCurSong.code);
			// Each loop's message is removed before sending, so at most one of each is pending.
			mScoreHandler.removeMessages(MSG_GET_SCORE);
			mScoreHandler.sendEmptyMessage(MSG_GET_SCORE);
			mScoreHandler.removeMessages(MSG_REFRESH_SCORE);
			mScoreHandler.sendEmptyMessage(MSG_REFRESH_SCORE);
			mScoreHandler.removeMessages(MSG_GET_SCORE_AVG);
			mScoreHandler.sendEmptyMessage(MSG_GET_SCORE_AVG);
		} catch (Throwable e) {
			mHasCMCC = false;
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Prepares and starts the recorder set up by openMediaRecorder. IllegalStateException and
	 * IOException are caught first and only printed, so the "cannot record" toast appears only for
	 * other exceptions, such as a RuntimeException from start().
	 */
	private void startRecord(){
		try {
			if (mMediarecorder != null){	
				mMediarecorder.prepare();
				mMediarecorder.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			showToast("当前盒子不能录音");
			Log.e(TAG,"open record error",e);
		}
	}
		
	/**
	 * Shows the song and singer, moves focus to the play button, and clears the progress bar.
	 */
	private void updateToolBarView(SongInfo song) {
		mTxtSongName.setText(song.song_name);
        mTxtSongName.requestFocus();
        findViewById(R.id.ll_play).requestFocus();
        mTxtSingerName.setText(song.singer_name);
        mProgressBar.setProgress(0);
	}
	
	/**
	 * Posts the song code to the detail endpoint; the reply comes back to onHttpRespondContent as
	 * CMD_QUERY_SONGINFO or to onException on failure.
	 */
	private void querySongDetail(SongInfo song){
		try {
			List<NameValuePair> nameValuepairs = new ArrayList<NameValuePair>();
	        nameValuepairs.add(new BasicNameValuePair("songCode", song.code));
			new HttpComm().postHttp(
					HttpProtocol.CMD_QUERY_SONGINFO, //Http请求码
					HttpContains.GET_SONG_DETAIL, // 请求地址
					null, // 请求头
					nameValuepairs, // 请求参数
					this);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHttpRespondContent(int requestCode, int status_code, String content) {
		closeProgress();
		Log.e(TAG, "result=" + content);
		switch (requestCode) {
		case HttpProtocol.CMD_QUERY_SONGINFO:
			// 查询歌曲地址返回
			SongInfo s = new SongInfo();
			try {
				JSONObject o = new JSONObject(content);
				boolean isSuccess = o.optBoolean("success");
				if(isSuccess){
					JSONObject songO = new JSONObject(o.optString("message"));
					String playUrl = songO.optString("playUrl");
										
					// An empty URL or one starting with "rtsp:" is kept only for the VideoView
					// backend; the IMediaPlayer backend gets "" and moves to the next song.
					if(TextUtils.isEmpty(playUrl) || playUrl.indexOf("rtsp:") == 0){
						if (isEnableVidowViewPlayMusic) {
							s.fileUrl = playUrl;							
						}else{
			        		s.fileUrl = "";
						}
					}else{
						// A relative path gets the fixed media host prefix; any URL starting with
						// "http", including "https", is kept as is.
						if(playUrl.indexOf("http") != 0){
						    s.fileUrl = "http://mv2.imuapp.cn/mv/" + playUrl;
						}else{
						    s.fileUrl = playUrl;
						}
					}			
					s.songID = songO.optString("id");
					s.code = songO.optString("code");
					s.song_name = songO.optString("name");
					s.singer_name = songO.optString("player");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// A failed reply, a JSON error or a rejected URL all leave fileUrl empty and skip to
			// the next song.
			if(TextUtils.isEmpty(s.fileUrl)){
				showToast("获取歌曲信息失败");
				playNext();
			}else{
				mCurSong = s;
				openMusicVideo();				
			}
			break;
		}
	}

	@Override
	public void onException(int requestCode, Exception e) {
        	showToast("获取歌曲信息失败，播放下一首");
			playNext();
		Log.e(TAG, "error,e");
	}
	/**
	 * Closes both popups, stops the score loops and the recorder so the file is complete, pauses
	 * the player, and shows the score and rank dialog. The rank is one more than the number of
	 * saved records whose avScore is strictly above the current average.
	 */
	private void showEndDialog(){
		if(mWebPopupWindow != null && mWebPopupWindow.isShowing()){
			mWebPopupWindow.dismiss();
		}
		if(mEndPopupWindow != null && mEndPopupWindow.isShowing()){
			mEndPopupWindow.dismiss();
		}
		mVideoHandler.removeMessages(MSG_REFRESH_VIDEO);
	    mScoreHandler.removeMessages(MSG_GET_SCORE);
	    mScoreHandler.removeMessages(MSG_REFRESH_SCORE);
	    mScoreHandler.removeMessages(MSG_GET_SCORE_AVG);
	    try {
		    mMediarecorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMediaPlayer.pause();
		mEndView = View.inflate(getApplicationContext(),
				R.layout.dialog_end, null);
		TextView mTxtTotalTitle = (TextView) mEndView.findViewById(R.id.count_title);
		TextView finalCount = (TextView) mEndView.findViewById(R.id.final_count_info);
	    Button btnNext = (Button) mEndView.findViewById(R.id.btn_final_next);
	    Button btnCancel = (Button) mEndView.findViewById(R.id.btn_final_cancel);
	    Button btnSave = (Button) mEndView.findViewById(R.id.btn_final_save);
		btnNext.setOnClickListener(mDialogClick);
		btnCancel.setOnClickListener(mDialogClick);
		btnSave.setOnClickListener(mDialogClick);
		// Example: average 72 with three saved records above 72 gives rank 4; with no records the
		// rank stays 1.
		int s = 1;
		int avCount = 0;
		// With no scores yet avCount stays 0, so every saved record with a positive average counts
		// against the rank.
		if (mScoreCount > 0){
			avCount = mAvScore;
			mTxtTotalTitle.setText("" + mAvScore);
		}
		List<Mp3RecordDBEntity> mp3List = DataSupport.where("avScore>?", "" + avCount).find(Mp3RecordDBEntity.class);
		if(mp3List != null && !mp3List.isEmpty()){
			s = mp3List.size()+1;
		}
		finalCount.setText(String.format("你太棒了，这次排进了个人历史第%1$d名！", s));
		if(mIsCompletion){
			btnCancel.setText("返回");
		}else{
			btnCancel.setText("取消");
		}
		// Width comes from the layx640 dimension; focusable so the dialog buttons receive remote
		// keys.
		mEndPopupWindow = new PopupWindow(mEndView, (int)getResources().getDimension(R.dimen.layx640), ViewGroup.LayoutParams.WRAP_CONTENT);
		mEndPopupWindow.setFocusable(true);
    	mEndPopupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * UI changes go through runOnUiThread because callers include player callbacks and the page
	 * bridge. isProgress true shows the loading overlay for buffering, false shows the play icon;
	 * recording is paused along with the video.
	 */
	private void pauseVideo(final boolean isProgress){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isProgress){
					mRlProgressLoading.setVisibility(View.VISIBLE);
				}else{
					mIvPlay.setImageResource(R.drawable.icon_big_play);
				}
			}
		});
		try {
			if(isEnableVidowViewPlayMusic){
				if(mVideoView != null){
					mVideoView.pause();
					mPlayerPause = true;
				}					
			}else{
				if(mMediaPlayer != null){
					if(mMediaPlayer.isPlaying()){
                        mMediaPlayer.pause();
					}
					// mPlayerPause is set even when the player was not playing, so the progress
					// tick keeps reading it.
					mPlayerPause = true;
				}
			}
			pauseRecord();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Mirror of pauseVideo: hides the overlay, shows the pause icon, restarts the active backend,
	 * and resumes recording.
	 */
	private void resumeVideo(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mRlProgressLoading.setVisibility(View.GONE);
				mIvPlay.setImageResource(R.drawable.icon_big_pause);
			}
		});
		if(isEnableVidowViewPlayMusic){
			if(mVideoView != null){
				try {
					mVideoView.start();
				} catch (Exception e) {
					e.printStackTrace();
				}					
				mPlayerPause = false;
			}					
		}else{
			if(mMediaPlayer != null){
				try {
                    mMediaPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPlayerPause = false;
			}
		}
		resumeRecord();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.ll_play:
        	playOrPause();	
			break;
        case R.id.ll_next:
    		// With recording the end dialog appears first so the take can be saved; otherwise the
    		// next song starts.
    		if(mHasCMCC){
    			showEndDialog();
    		}else{
    			playNext();
    		}
        	break;
        case R.id.ll_re_play:
        	// Restarts the same song from the beginning, querying its details again.
        	playMusicVideo();  
        	break;
        case R.id.ll_channel:
        	if(mCurSong != null){
	        	boolean isSupportChannel = getIsSupportChannel(mCurSong.code);
	        	if(isSupportChannel){		            
	        		changeChannel();
	        	}else{
        			// Unsupported songs are forced to channel 0 and that choice is saved.
        			mTxtChannel.setText("原唱");
        			mCurrChanel = 0;
	        		showToast("此歌曲不支持伴唱");
	    	        SharedPreferencesUtil.saveInt("current_chanel",
	    	        		mCurrChanel);
	        	}
        	}

			break;
        case R.id.ll_favorite:
        	if (mCurSong == null){
        		showToast("当前无播放歌曲收藏");
        		return;
        	}
			// Toggles the favourite row for this code: deletes it if present, otherwise saves one
			// with a type from mv_version.
			int songType = CommUtils.tranMvVersion2SongType(mCurSong.mv_version);
        	List<SongFavDBEntity> songs = DataSupport.where("code=?", mCurSong.code).find(SongFavDBEntity.class);
        	if (songs != null && !songs.isEmpty()) {
        		SongFavDBEntity song = songs.get(0);
        		song.delete();
        	} else {
        		SongFavDBEntity song = new SongFavDBEntity();
        		song.setSongID(mCurSong.songID);
				song.setSongName(mCurSong.song_name);
				song.setCode(mCurSong.code);
				song.setSinger(mCurSong.singer_name);
				song.setSongType(songType);
				song.save();
        	}
        	refreshFav();
			break;
        case R.id.ll_get_song:
        	// Opens the ordering page for the current song code.
        	showUrlDialog(HttpContains.ORDER_SONG_DIALOG + mCurSong.code + "#");
        	break;
        case R.id.ll_song_list:
			int count = 0;
			// The page gets the queue length, 0 when PlayManager has no list.
			if (PlayManager.getInstance().getSongList() != null) {
				count = PlayManager.getInstance().getSongList().size();
			}
        	showUrlDialog(HttpContains.SONG_LIST_DIALOG + mCurSong.code + "&count=" + count);
        	break;
        case R.id.ll_panel_score:
        	// Without a microphone the score panel is replaced by a "no score" image that this
        	// press toggles.
        	if (mHasCMCC){
                toggleScore();
        	}else{
        		if (mIvNoScore.getVisibility() == View.VISIBLE){
        			mIvNoScore.setVisibility(View.GONE);
        		}else{
        			mIvNoScore.setVisibility(View.VISIBLE);
        		}
        	}
        	
			break;
        case R.id.fl_slide:
    	   toggleMenu();
        	break;
		default:
			break;
		}
	}
	
	/**
	 * Chooses by the active backend's isPlaying and reports state 0 for paused or 3 for playing;
	 * exceptions, such as a missing player, are printed only.
	 */
	private void playOrPause() {
		try {
			if(isEnableVidowViewPlayMusic){
				if (mVideoView.isPlaying()) {
					pauseVideo(false);
					sendSongState(0);
				} else {
					resumeVideo();
					sendSongState(3);
				}
			}else{
				if (mMediaPlayer.isPlaying()) {
					pauseVideo(false);
					sendSongState(0);
				} else {
					resumeVideo();
					sendSongState(3);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Calls the page's getSongState with one string argument holding code and state, e.g.
	 * getSongState('<code>, 3').
	 */
	private void sendSongState(int state) {
		mWebView.loadUrl("javascript:getSongState('" + mCurSong.code + ", " + state + "')");
	}
	
	/**
	 * True only for codes of at least 6 characters whose characters 4 and 5 are "01", "02" or "03"
	 * and that do not start with "8888"; e.g. "XXXX02..." passes and "888801..." fails. Null or
	 * shorter codes give false.
	 */
	private boolean getIsSupportChannel(String songId){
		boolean result = false;
		if(songId != null){
		    if(songId.length() >= 6){
			    String songInfo = songId.substring(4, 6);
			    if(!songInfo.equals("04") && !songId.startsWith("8888")){
				    if(songInfo.equals("01") || 
						    songInfo.equals("02") ||
						    songInfo.equals("03")){
					    result = true;
				    }
			    }
		    }
		}
		return result;
	}
	
	/**
	 * Showing the score panel cancels auto-hide; hiding it restarts the 10 s timer and, if the
	 * menu is down, returns focus to the slide handle.
	 */
	private void toggleScore(){
		if(mRlScore.getVisibility() == View.VISIBLE){
			mRlScore.setVisibility(View.GONE);
			mRlPanel.setVisibility(View.VISIBLE);
			if (!mIsMenuShow){
				mFlSlide.requestFocus();
			}
			mVideoHandler.removeMessages(MSG_HIDE_PANEL);
			mVideoHandler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, HIDE_PANEL_TIME);
		}else{
			mRlScore.setVisibility(View.VISIBLE);
			mRlPanel.setVisibility(View.VISIBLE);
			mVideoHandler.removeMessages(MSG_HIDE_PANEL);
		}		
	}
	
	/**
	 * Only acts when an IMediaPlayer exists: flips 0 and 1, updates the label, applies the
	 * volumes, and saves the choice.
	 */
	private void changeChannel(){
		if (mMediaPlayer != null){
    	    if (mCurrChanel == 0) {
    	    	mCurrChanel = 1;
    	    } else {
    	    	mCurrChanel = 0;
    	    }
    	    if (mCurrChanel == 0) {
    		    mTxtChannel.setText("原唱");
    		} else {
    			mTxtChannel.setText("伴唱");
    		}
        	setPlayerChannel();
        	SharedPreferencesUtil.saveInt("current_chanel",
    	        		mCurrChanel);
		}
	}
	
	@SuppressLint("NewApi")
	private void toggleMenu(){
		if (mIsMenuShow) {
			mVideoHandler.removeMessages(MSG_HIDE_PANEL);
			mPanelY = mRlPanel.getY();
			mFlSlide.setY(mRlPanel.getBottom() - mFlSlide.getMeasuredHeight());
			mRlPanel.setY(mRlPanel.getBottom());
			mIvArrow.setImageResource(R.drawable.icon_arrow_up);
			if (mRlScore.getVisibility() != View.VISIBLE){
				// Focus moves to the handle unless the score panel is showing.
				mFlSlide.requestFocus();
			}
			if (mIvNoScore.getVisibility() == View.VISIBLE){
    			mIvNoScore.setVisibility(View.GONE);
    		}
		} else {
			mRlPanel.setY(mPanelY);
			mFlSlide.setY(mPanelY - mFlSlide.getMeasuredHeight());
			mIvArrow.setImageResource(R.drawable.icon_arrow_down);
			mVideoHandler.removeMessages(MSG_HIDE_PANEL);
			mVideoHandler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, HIDE_PANEL_TIME);
		}
		mIsMenuShow = !mIsMenuShow;
	}

	/**
	 * 播放下一首
	 */
	private void playNext(){
        PlayManager.getInstance().playNext();
        if(PlayManager.getInstance().getSongList().size() > 0){
        	playMusicVideo();
        }else{
        	finish();
        }
	}
	/**
	 * 播放当前歌曲
	 */
	private void rePlay(){
        if(PlayManager.getInstance().getSongList().size() > 0){
        	playMusicVideo();
        }else{
        	finish();
        }
	}
	
	/**
	 * 刷新收藏和按钮状态
	 */
	private void refreshFav(){
		SongInfo song = PlayManager.getInstance().getPlayingSong();
		if (song != null){
        	List<SongFavDBEntity> songs = DataSupport.where("code=?", song.code).find(SongFavDBEntity.class);
        	if (songs != null && !songs.isEmpty()) {
        		mBtnFav.setSelected(true);
        	} else {
        		mBtnFav.setSelected(false);
        	}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mActivityIsBackground = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		mActivityIsBackground = true;
				try {
					if(mMediaPlayer != null){
						mMediaPlayer.pause();
					}		
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if(mMediarecorder != null){		
						mMediarecorder.stop();		
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(mScoreRecorder != null){
					mScoreRecorder.stop();
				}		
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
		    ViewGroup parent = (ViewGroup)mWebView.getParent();
		    if (parent != null) {
		  	    parent.removeView(mWebView);
		  	}
		    mWebView.removeAllViews();
			mWebView.destroy();
		}      
		super.onDestroy();
		if (mDialog != null) {
			mDialog.dismiss();
		}		
		releaseMediaRecorder();
		releasePlayer();
		mVideoHandler.removeMessages(MSG_REFRESH_VIDEO);
	    mScoreHandler.removeMessages(MSG_GET_SCORE);
	    mScoreHandler.removeMessages(MSG_REFRESH_SCORE);
	    mScoreHandler.removeMessages(MSG_GET_SCORE_AVG);		
        System.out.println("ddd VideoPlayActivity onDestory");
        if(micphone != null){
        	micphone.stop();
        	micphone.release();
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		mVideoHandler.removeMessages(MSG_HIDE_PANEL);
		mVideoHandler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, HIDE_PANEL_TIME);
		if (keyCode == KeyEvent.KEYCODE_MENU){
			if (!mIsMenuShow) {
				toggleMenu();		
			}
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			// BACK is swallowed while the WebView is visible, which is the case while the order
			// page shows.
			if(mWebView.getVisibility() == View.VISIBLE){
				return true;
			}
			// With a player, BACK closes one layer per press: the no-score image, then the score
			// panel, then the menu; only then does it show the end dialog, or pause and finish
			// after 500 ms.
			if(mMediaPlayer != null){
				if(mIvNoScore.getVisibility() == View.VISIBLE){
					mIvNoScore.setVisibility(View.GONE);
	    			return true;
	    		}
				if (mRlScore.getVisibility() == View.VISIBLE){
					toggleScore();
					return true;
				}		
    			if (mIsMenuShow){
    				toggleMenu();
    				return true;
    			}
    			if(mHasCMCC){
					showEndDialog();
				}else{			
					mHandler.postDelayed(new Runnable() {		
						@Override
						public void run() {
							pauseVideo(false);
							finish();
						}
					}, 500);
				}
				return true;
			}else{
				finish();
			}
		} else {
			// Keeps the panel up while the user keeps pressing keys, unless the score panel is
			// open.
			if(mRlPanel.getVisibility() == View.VISIBLE && mRlScore.getVisibility() != View.VISIBLE){
				mVideoHandler.removeMessages(MSG_HIDE_PANEL);
				mVideoHandler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, HIDE_PANEL_TIME);
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handle = true;
		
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
		} else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
			// Enter is held back while a page load has disabled it; onPageFinished re-enables it.
			if (!mDisableEnterKeyEvent) {
				Log.v(TAG, "setOnKeyListener is : KEYCODE_DPAD_CENTER");
				mWebView.loadUrl("javascript:moveDir('enter')");
			}
		} else if(keyCode == KeyEvent.KEYCODE_MOVE_END){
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
			// On one Build.MODEL value, MENU and the volume keys act as enter, left and right and
			// never change the volume.
			if("Che1-CL20".equals(Build.MODEL)){
				if(keyCode == KeyEvent.KEYCODE_MENU){
					mWebView.loadUrl("javascript:moveDir('enter')");
					return true;
				}else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
					mWebView.loadUrl("javascript:moveDir('left')");
					return true;
				}else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
					mWebView.loadUrl("javascript:moveDir('right')");
					return true;
				}
			}
			// The page receives the volume from before the adjustment, e.g. 7 when raising it to
			// 8.
			int mCurrentSound = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				mWebView.loadUrl("javascript:tpGetVolum('" + mCurrentSound + "')");
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				mWebView.loadUrl("javascript:tpGetVolum('" + mCurrentSound + "')");
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			} else if(keyCode ==KeyEvent.KEYCODE_BACK){
				// onKeyDown has acted on BACK
			}else{
				handle = super.onKeyUp(keyCode, event);
			}
		}

		return handle;
	}
	
	@SuppressLint({ "JavascriptInterface", "NewApi" })
	private void initWebView() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDisplayZoomControls(false);
		webSettings.setAllowFileAccess(true); // 设置可以访问文件
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			webSettings.setMediaPlaybackRequiresUserGesture(false);
		}			
		mWebView.setBackgroundColor(Color.TRANSPARENT); // 透明背景
		mWebView.addJavascriptInterface(new VideoOrderWebView(), "VideoOrderWebView");
		mWebView.addJavascriptInterface(new VolumeUtils(), "VolumeUtils");
		mWebView.addJavascriptInterface(new MediaAndVideoPlayerToJs(), "MediaAndVideoPlayer");
		mWebView.setWebViewClient(new CustomWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		// initScale runs after the settings above and sets NARROW_COLUMNS, replacing the
		// SINGLE_COLUMN layout.
		initScale();
		mWebApiManager = new WebApiManager(this, mWebView);
		mWebApiManager.setInWebView(mWebView);
		/** 加载默认页面 **/
		mWebView.loadUrl(ConfigUtils.getInstance(this).getMainMusicUrl() + "/touping/blank.jsp");
	}

	/**
	 * Maps screen density to a default zoom: HIGH, XHIGH and TV use FAR, LOW uses CLOSE, and
	 * MEDIUM and any other density use MEDIUM.
	 */
	private void initScale() {
		WebSettings webSettings = mWebView.getSettings();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int densityDpi = metrics.densityDpi;
		Log.d(TAG, "densityDpi = " + densityDpi);
		if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		}else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}else if (densityDpi == DisplayMetrics.DENSITY_TV) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}
	
	/**
	 * Handles every navigation itself: "js" URLs become API calls and all others load in the same
	 * view.
	 */
	private class CustomWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log.e(TAG, "load url=" + url);
			try {
				if(!TextUtils.isEmpty(url)){
					if ((url.indexOf("internal://") == 0)) {
						url = url.substring("internal://".length());
					}
					if (url.startsWith("js")) {
						url = URLDecoder.decode(url);
					}
					Log.e(TAG, "decoder url=" + url);
					
					// A "js" URL has the form js/<api>/<method>/<param>; with fewer than three
					// parts it is consumed without any call.
					String[] urlArr = url.split("/");
					if (urlArr[0].equals("js")) {
						// A parameter containing '/' is rebuilt from the full URL: for
						// "js/video/play/a/b" the offset is 2+5+4+3 = 14, giving "a/b".
						if (urlArr.length > 4) {
							urlArr[3] = url.substring(urlArr[0].length() + urlArr[1].length() + urlArr[2].length() + 3);
						}
						if (urlArr.length > 3) {
							mWebApiManager.optMether(urlArr[1], urlArr[2], urlArr[3]);
							return true;
						} else if (urlArr.length > 2) {						
							mWebApiManager.optMether(urlArr[1], urlArr[2], "");
						}
						return true;
					}
				}
				// Non-API URLs get their cookies updated and are loaded in the same view;
				// returning true stops the default handling.
				updateCookies(view, url);
				view.loadUrl(url);
			} catch (Throwable e) {
				e.printStackTrace();
			}

			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The progress dialog shows only while the WebView is visible.
			if(mWebView.getVisibility() == View.VISIBLE){
				showProgress();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.e(TAG, "error failingUrl = "+ failingUrl);
			closeProgress();
			// Any load error replaces the page with the bundled error page.
			view.loadUrl("file:///android_asset/error.html");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Enter is forwarded again after every page finishes loading.
			if (mDisableEnterKeyEvent) {
				mDisableEnterKeyEvent = false;
			}
			closeProgress();
			
			findViewById(R.id.btn).requestFocusFromTouch();
		}

	}
	
	/**
	 * 点歌
	 */
	public class VideoOrderWebView {
		@JavascriptInterface
		public void back(int isKalaok) {
			Log.e(TAG, " VideoOrderWebView back : isKalaok = " + isKalaok);
			if (isKalaok == 1) {
				finish();
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:moveDir('back')");
					}
				});
			}
		}
	}
	/**
	 * Tells the page to resume, opens the main screen, and closes this one.
	 */
	private void goHomePage(){
		mWebView.loadUrl("javascript:resumePlay()");
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * MediaPlayer和VideoPlayer
	 * 方法给Html使用
	 */
	private class MediaAndVideoPlayerToJs {

		String url = null;
		String videoCode = null;
		Intent intent = new Intent(VideoPlayActivity.this, MediaAndVideoPlayerActivity.class);
		@JavascriptInterface
		public void playMedia(final String json) {
			runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					// Requests arriving while the activity is stopped are ignored.
					if (!mActivityIsBackground) {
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
				}
			});
		}

		@JavascriptInterface
		public void playVideo(final String json) {
			runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					if (!mActivityIsBackground) {
						Log.e(TAG, "MainActivity MediaAndVideoPlayerToJs playVideo : " + json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							videoCode = jsonObject.optString("code");
							if (!TextUtils.isEmpty(videoCode)) {
								intent.putExtra("intent_extra_video_code", videoCode);
								intent.putExtra("intent_extra_current_is_video_player", true);
								// Recorder and player are released before the other player starts,
								// then this activity finishes.
								releaseMediaRecorder();
								releasePlayer();
								startActivity(intent);
								finish();
							}
						} catch (Throwable e) {
							showToast(e.getMessage());
							e.printStackTrace();
						}
					}
				}
			});
		}
		
		
		@JavascriptInterface
		public void showTips(final String msg) {
			runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					showToast(msg);
				}
			});
		}

		@JavascriptInterface
		public void moveForward() {
			if (mVideoView != null) {
				mVideoView.pause();
				int currentPostion = mVideoView.getCurrentPosition();
				int totalPosition = mVideoView.getDuration();
				if ((currentPostion + mMoveSpeed * 1000) >= totalPosition) {
					mVideoView.seekTo(totalPosition - 1000);
				} else {
					mVideoView.seekTo(currentPostion + mMoveSpeed * 1000);
				}
			}
		}

		@JavascriptInterface
		public void moveBack() {
			if (mVideoView != null) {
				mVideoView.pause();
				int currentPostion = mVideoView.getCurrentPosition();
				if ((currentPostion - mMoveSpeed * 1000) <= 0) {
					mVideoView.seekTo(0);
				} else {
					mVideoView.seekTo(currentPostion - mMoveSpeed * 1000);
				}
			}
		}

		@JavascriptInterface
		public void resumeVideo() {
			if (!(isEnableVidowViewPlayMusic ? mVideoView.isPlaying() : mMediaPlayer != null && mMediaPlayer.isPlaying())) {
				playOrPause();
			}
		}

		@JavascriptInterface
		public void pauseVideo() {
			if (isEnableVidowViewPlayMusic ? mVideoView.isPlaying() : mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				playOrPause();
			}
		}

		@JavascriptInterface
		public void goMainPage() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					goHomePage();
				}
			});
		}

		@JavascriptInterface
		public void exitPlayer() {
			finish();
		}
	}


	
	/**
	 * Maps D-pad, enter and back presses to the page's moveDir on ACTION_DOWN only; keys it does
	 * not map return false and go on to other handlers.
	 */
	private class WebViewOnKeyListener implements View.OnKeyListener {
		@Override
		public boolean onKey(View v, int keycode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keycode == KeyEvent.KEYCODE_DPAD_UP) {
					Log.v(TAG, "setOnKeyListener is : KEYCODE_DPAD_UP");
					mWebView.loadUrl("javascript:moveDir('up')");
				    return true;
				} else if (keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
					Log.v(TAG, "setOnKeyListener is : KEYCODE_DPAD_DOWN");
					mWebView.loadUrl("javascript:moveDir('down')");
				    return true;
				} else if (keycode == KeyEvent.KEYCODE_DPAD_LEFT) {
					Log.v(TAG, "setOnKeyListener is : KEYCODE_DPAD_LEFT");
					mWebView.loadUrl("javascript:moveDir('left')");
				    return true;
				} else if (keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					Log.v(TAG, "setOnKeyListener is : KEYCODE_DPAD_RIGHT");
					mWebView.loadUrl("javascript:moveDir('right')");
				    return true;
				} else if (keycode == KeyEvent.KEYCODE_ENTER) {
					Log.v(TAG, "setOnKeyListener is : KEYCODE_ENTER");
					mWebView.loadUrl("javascript:moveDir('enter')");
				    return true;
				} else if (keycode == KeyEvent.KEYCODE_BACK) {
					Log.v(TAG, "setOnKeyListener is : KEYCODE_MOVE_BACK");
					mWebView.loadUrl("javascript:moveDir('back')");
				    return true;
				} 
			}
			return false;
		}
	}
	
	
	/**
	 * Updates the bar and the "elapsed/total" text from ms values, e.g. 65000 and 240000 become 65
	 * and 240 seconds for makeTimeString. It also shows the order page once an unauthorised play
	 * passes PLAY_TIME.
	 */
	private void refreshProgress(int progress,int max){
		if(mProgressBar != null){
			mProgressBar.setMax(max);
			mProgressBar.setProgress(progress);
		}
		mTxtProgress.setText(String.format("%s/%s", AndroidUtils.makeTimeString(progress/1000),AndroidUtils.makeTimeString(max/1000)));
		// Dropping below PLAY_TIME, which includes the 0 passed while not playing, clears both
		// flags, so a later crossing shows the order page again.
		if (progress >= PLAY_TIME){
        	mIsShowOrderUrl = true;
        }else{
        	mIsShowOrderUrl = false;
        	mIsIntoShowOrder = false;
        }
		// mIsIntoShowOrder stops the 500 ms tick from loading the order URL again on every pass.
		if (!mIsAuth && mIsShowOrderUrl && !mIsIntoShowOrder) {
			mWebView.setVisibility(View.VISIBLE);
			mRlPanel.setVisibility(View.GONE);
			mFlSlide.setVisibility(View.GONE);
			mWebView.loadUrl(mOrderUrl);
			if (mMediaPlayer != null) {
				mMediaPlayer.pause();
			}
			if (mVideoView != null) {
				mVideoView.pause();
			}
            mVideoView.setVisibility(View.GONE);
            mIsIntoShowOrder = true;
		}
	}
	
	/**
	 * Stops the recorder, completes the record entity, and stores it only when the recorded file
	 * exists and is non-empty.
	 */
	private void save(){
		try {
		    mMediarecorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMP3EntityDb.setSongID(mCurSong.songID);
		mMP3EntityDb.setSongName(mCurSong.song_name);
		mMP3EntityDb.setSinger(mCurSong.singer_name);
		mMP3EntityDb.setDataTime(mCurPosition);
		mMP3EntityDb.setFilePath(mRecoredPath);
		mMP3EntityDb.setSize(new File(mRecoredPath).length());
		// Integer average, e.g. 430 over 6 scores is stored as 71; with no scores avScore is left
		// unset.
		if (mScoreCount > 0){
			mMP3EntityDb.setAvScore(mScoreTotal/mScoreCount);
		}
		File file = new File(mMP3EntityDb.getFilePath());
		if (file.exists() && file.length() > 0){
			if(mMP3EntityDb.save()){
			    Log.e(TAG, "保存成功");
			}
		}else{
			showToast("保存文件失败，请查看是否连接了麦克风或者内存是否已满");
		}
	}
	
	/**
	 * Drives the score loops: avaScore and avaCount gather volume samples between MSG_GET_SCORE
	 * runs, and each case reposts itself.
	 */
	private Handler mScoreHandler = new Handler(){
		int avaScore = 0;
		int avaCount = 0;
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_SCORE: //刷新平均分
				// The average is recomputed and reported every 2 s; with no scores yet the label
				// keeps its last value.
				if(mScoreCount != 0){
				    mAvScore = mScoreTotal/mScoreCount;	
				    StatisticsUtils.sendMediaPlayScoreStatisticsInfo(VideoPlayActivity.this,mAvScore,mCurSong,mMediaPlayer.getDuration());
				}
				mTxtAvScore.setText("" + mAvScore);
				mScoreHandler.removeMessages(MSG_REFRESH_SCORE);
                mScoreHandler.sendEmptyMessageDelayed(MSG_REFRESH_SCORE, REFRESH_SCORE);
				break;
			case MSG_GET_SCORE: //根据采样的声音大小计算当前得分
				int tempScore = 0;
				// Averages the samples since the last score and resets them, e.g. 60, 70, 80, 50,
				// 65 give 325 / 5 = 65; with no samples the score is 0.
				if (avaCount > 0){
					tempScore = avaScore/avaCount;
					avaScore = 0;
		            avaCount = 0;
				}
	            Log.e(TAG, "tempScore=" + tempScore);
	            // PointView places the score; when it returns a point, the boom animation plays
	            // there.
	            Point p = mPointView.setScore(tempScore);
	            if(p != null){
	            	playBoom(p);
	            }			
			    try {						                	
				    // Only positive scores taken while the player plays enter the total, so pauses
				    // and silence do not pull the average down.
				    if (mMediaPlayer.isPlaying() && tempScore != -1 && tempScore > 0) {
				        mScoreTotal += tempScore;
				        mScoreCount++;	       	
				    }
				} catch (Exception e) {
					e.printStackTrace();
				}		
				if (tempScore != -1){
					mTxtCurScore.setText("" + tempScore);
				}							
				mScoreHandler.removeMessages(MSG_GET_SCORE);
				mScoreHandler.sendEmptyMessageDelayed(MSG_GET_SCORE, REFRESH_SCORE);
				break;
			case MSG_GET_SCORE_AVG: //采样声音大小
				// One volume sample every 400 ms; the recorder must exist while this loop runs,
				// and releaseMediaRecorder removes the message.
				int s = mScoreRecorder.getVolume();
				avaScore += s;
				avaCount++;			
				mScoreHandler.removeMessages(MSG_GET_SCORE_AVG);
				mScoreHandler.sendEmptyMessageDelayed(MSG_GET_SCORE_AVG, REFRESH_SCORE_AVG);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * True while progress is at or past PLAY_TIME.
	 */
	private boolean mIsShowOrderUrl = false;
	/**
	 * True once the order page has been shown for the current crossing of PLAY_TIME.
	 */
	private boolean mIsIntoShowOrder = false; 

	/**
	 * Runs the progress tick, the panel hide and the replay request on the main thread.
	 */
	Handler mVideoHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			long totalTime = 0;
			long currentTime = 0;
			switch (msg.what) {
			case MSG_REFRESH_VIDEO:
            	try {
                	if (isEnableVidowViewPlayMusic) {
                		// Reads times while playing or paused; otherwise the display shows zero.
                		if (mVideoView != null && (mVideoView.isPlaying() || mPlayerPause)) {
                            totalTime = mVideoView.getDuration();
                            currentTime = mVideoView.getCurrentPosition();
        					mCurPosition = mVideoView.getCurrentPosition();
                        }else{
                            refreshProgress(0, 0);
                        }
                	}else{                	
                		if (mMediaPlayer != null && (mMediaPlayer.isPlaying() || mPlayerPause)) {
                            totalTime = mMediaPlayer.getDuration();
                            currentTime = mMediaPlayer.getCurrentPosition();
        					mCurPosition = (int) mMediaPlayer.getCurrentPosition();
                        }else{
                            refreshProgress(0, 0);
                        }
                	}
                	// When the player knows the position but not the duration, the cached duration
                	// for this URL is used. A missing or non-positive entry starts a single
                	// refreshDuration probe marked with -2, and later ticks wait until it stores a
                	// real value.
                	if (currentTime > 0 && totalTime <= 0) {
                		// 播放器拿不到总时长时，另起播放器获取并缓存
                		if (mUrlDuration.containsKey(mCurSong.fileUrl)) {
                			long duration = mUrlDuration.get(mCurSong.fileUrl);
                			if (duration > 0) {
                				totalTime = duration;
                			}else{
                				if(duration != -2){
                				    mUrlDuration.put(mCurSong.fileUrl, -2);
                				    refreshDuration();
                				}
                			}
                		}else{
            				mUrlDuration.put(mCurSong.fileUrl, -2);
            				refreshDuration();
                		}
                	}               	
					refreshProgress((int)currentTime, (int)totalTime);
                }catch (Exception e){
                	Log.e(TAG,"e",e);
                	e.printStackTrace();                	
                }finally{                	
                	// Reposting in finally keeps the tick running after an exception, until a
                	// removeMessages call stops it.
                	mVideoHandler.sendEmptyMessageDelayed(MSG_REFRESH_VIDEO, REFRESH_DURATION);
                }			
				break;
			case MSG_HIDE_PANEL:
				if (mIsMenuShow) {
					toggleMenu();
				}
				break;
			case MSG_REPLAY_VIDEO:
				mIsErrorForDie = true;
				openMusicVideo();
				break;
			}
		}
	};
	
	/**
	 * Runs commands sent by VideoApi from the page: close the popup, next song, or replay the
	 * current one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VideoApi.CLOSE_DIALOG:
				if (mWebPopupWindow != null && mWebPopupWindow.isShowing()) {
					mWebPopupWindow.dismiss();
				}
				break;
			case VideoApi.PLAY_NEXT:
				playNext();
				break;
			case VideoApi.REPLAY:
				rePlay();		
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 弹出网页窗口
	 */
	private void showUrlDialog(String url) {
		if(mWebPopupWindow != null && mWebPopupWindow.isShowing()){
			mWebPopupWindow.dismiss();
		}
		if(mWebPopupWindow == null){
			mWebPopupWindow = new WebPopupWindow(VideoPlayActivity.this);
			mWebApiManager = new WebApiManager(this, mWebPopupWindow.getWebView());
			VideoApi video = (VideoApi) mWebApiManager.getApiByName("video");
			video.setHandler(mHandler);
			video.setIsPlay(true);
			mWebPopupWindow.setWebManager(mWebApiManager);
		}
		Log.e(TAG, "------------url=" + url);
		mWebPopupWindow.showUrl(url, findViewById(R.id.root));
		
	}
	
	/**
	 * Pausing happens only when the recorder is a MediaRecorderEx; any other recorder keeps
	 * running.
	 */
	private void pauseRecord(){
		if (mMediarecorder != null && mMediarecorder instanceof MediaRecorderEx){
            MediaRecorderEx r = (MediaRecorderEx)mMediarecorder;
            r.pause();
		}
	}
	
	/**
	 * Resumes only a MediaRecorderEx, matching pauseRecord.
	 */
	private void resumeRecord(){
		if (mMediarecorder != null && mMediarecorder instanceof MediaRecorderEx){
            MediaRecorderEx r = (MediaRecorderEx)mMediarecorder;
            r.resume();
		}
	}
	
	/**
	 * Centres the explosion on p.x with its bottom near p.y, shifted by the score layout's top
	 * plus 30 px, and hides it after the sum of all frame durations, e.g. 8 frames of 50 ms give
	 * 400 ms.
	 */
	@SuppressLint("NewApi")
	private void playBoom(Point p){
		mIvBoom.setVisibility(View.VISIBLE);
		mIvBoom.setX(p.x - mAnimBoom.getIntrinsicWidth() / 2);
		mIvBoom.setY(p.y - mAnimBoom.getIntrinsicHeight() + mLlScore.getTop() + 30);
		Log.e(TAG, "top=" + mLlScore.getTop());
		mIvBoom.setVisibility(View.VISIBLE);
		Log.e(TAG, "x=" + p.x + ",y=" + p.y + ",mIvBoom y=" + mIvBoom.getY() + ",top=" + mIvBoom.getTop() + ",measure height=" + mAnimBoom.getIntrinsicHeight() + ",xxx=" + (mAnimBoom.getIntrinsicHeight() + mLlScore.getTop() + 30));
		mAnimBoom.start();

        //动画所有帧播放完后隐藏
		int duration = 0;
		for (int i = 0; i < mAnimBoom.getNumberOfFrames(); i++) {
			duration += mAnimBoom.getDuration(i);
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mAnimBoom.stop();
				mIvBoom.setVisibility(View.GONE);
			}
		}, duration);
	}
	
	/**
	 * Prepares a separate MediaPlayer on the current fileUrl only to read its duration, stores it
	 * in mUrlDuration on prepare, and releases it; errors also release it.
	 */
	private void refreshDuration(){
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(mCurSong.fileUrl);
            mp.setScreenOnWhilePlaying(true);
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mp.release();
					return true;
				}
			});
            mp.prepareAsync();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					Log.e(TAG,"onPrepared : " + mp.getDuration());
					mUrlDuration.put(mCurSong.fileUrl, mp.getDuration());
					try {
						mp.stop();
						mp.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
        } catch (IllegalArgumentException e) {
			e.printStackTrace();
			mp.release();
		} catch (SecurityException e) {
			e.printStackTrace();
			mp.release();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mp.release();
		} catch (IOException e) {
			e.printStackTrace();
			mp.release();
		}
	}
	
	/**
	 * Lets other code suppress enter forwarding during a page load; the next onPageFinished clears
	 * it.
	 */
	public void setDisableEnterKeyEvent(boolean disable) {
		mDisableEnterKeyEvent = disable;
	}
	
	/**
	 * 阿里请求支付接口
	 */
	private void getIsALiAuthOrder(){
		String urlString = HttpContains.WEB_ROOT + "/interface/alimohe/isGoOrder.jsp";
		Log.i(TAG, " urlString = "+ urlString);
		RequestParams params = getRequestParams(this);
		AsyncHttpUtils.get(urlString, params, new JsonHttpResponseHandler("UTF-8"){
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Log.i(TAG, " fail = "+ errorResponse);
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				super.onSuccess(statusCode, headers, jsonObject);
				Log.i(TAG, " success = "+ jsonObject);
				mIsAuth = "1".equals(jsonObject.optString("isHasOrder"));
				mOrderUrl =  jsonObject.optString("orderUrl");
				Log.i(TAG, " mIsAuth = "+ mIsAuth);
				Log.i(TAG, " mOrderUrl = "+ mOrderUrl);
			}
		});
	}
	
	/**
	 * 当贝请求支付
	 */
	private void getIsDangBeiAuthOrder(){
		String urlString = HttpContains.WEB_ROOT + "/interface/dangbei/isGoOrder.jsp";
		Log.i(TAG, " urlString = "+ urlString);
		RequestParams params = getRequestParams(this);
		AsyncHttpUtils.get(urlString, params, new JsonHttpResponseHandler("UTF-8"){
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Log.i(TAG, " fail = "+ errorResponse);
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				super.onSuccess(statusCode, headers, jsonObject);
				Log.i(TAG, " success = "+ jsonObject);
				mIsAuth = "1".equals(jsonObject.optString("isHasOrder"));
				mOrderUrl =  jsonObject.optString("orderUrl");
				Log.i(TAG, " mIsAuth = "+ mIsAuth);
				Log.i(TAG, " mOrderUrl = "+ mOrderUrl);
			}
		});
	}
	/**
	 * 飞利浦
	 */
	private void getIsFeiLiPuAuthOrder(){
		String urlString = HttpContains.WEB_ROOT + "/interface/feilipu/isGoOrder.jsp";
		Log.i(TAG, " urlString = "+ urlString);
		RequestParams params = getRequestParams(this);
		AsyncHttpUtils.get(urlString, params, new JsonHttpResponseHandler("UTF-8"){
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Log.i(TAG, " fail = "+ errorResponse);
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				super.onSuccess(statusCode, headers, jsonObject);
				Log.i(TAG, " success = "+ jsonObject);
				mIsAuth = "1".equals(jsonObject.optString("isHasOrder"));
				mOrderUrl =  jsonObject.optString("orderUrl");
				Log.i(TAG, " mIsAuth = "+ mIsAuth);
				Log.i(TAG, " mOrderUrl = "+ mOrderUrl);
			}
		});
	}
	/**
	 * 江苏移动
	 */
	private void getIsJiangSuYueMEAuthOrder(){
		String urlString = HttpContains.WEB_ROOT + "/interface/jiangsu/isGoOrder.jsp";
		Log.i(TAG, " urlString = "+ urlString);
		RequestParams params = getRequestParams(this);
		System.out.println("ddd getIsJiangSuYueMEAuthOrder params built");
		AsyncHttpUtils.get(urlString, params, new JsonHttpResponseHandler("UTF-8"){
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Log.i(TAG, " fail = "+ errorResponse);
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				super.onSuccess(statusCode, headers, jsonObject);
				Log.i(TAG, " success = "+ jsonObject);
				mIsAuth = "1".equals(jsonObject.optString("isHasOrder"));
				mOrderUrl =  jsonObject.optString("orderUrl");
				if (!TextUtils.isEmpty(jsonObject.optString("playTime"))) {
					PLAY_TIME = Integer.parseInt(jsonObject.optString("playTime"));
				}
				Log.i(TAG, " mIsAuth = "+ mIsAuth);
				Log.i(TAG, " mOrderUrl = "+ mOrderUrl);
			}
		});
	}
	
	/**
	 * Builds the device identity sent with every order query; the authentication fields are added
	 * only when mAuthenticationResponse was parsed in onCreate.
	 */
	private RequestParams getRequestParams(Context context){
		RequestParams params = new RequestParams();
		params.put("userid", DeviceUtils.getUserId(context));
		params.put("stbType", StatisticsInfoUtils.getModel());
		params.put("city", StatisticsInfoUtils.getProvinceCode(this));
		params.put("apk_version",DeviceUtils.getVersion(OttApplication.getContext()));
		params.put("market", MarketConfigUtils.getInstance(OttApplication.getContext()).getMarket());
		params.put("ip", DeviceInfoUtils.getIPAddress(this));
		params.put("mac", DeviceInfoUtils.getMacAddress(this));
		params.put("deviceSerialNo", DeviceInfoUtils.getSerialNo());
		if (mAuthenticationResponse != null) {
			params.put("result", mAuthenticationResponse.getRESULT());
			params.put("clientid", mAuthenticationResponse.getCLIENTID());
			params.put("account", mAuthenticationResponse.getACCOUNT());
			params.put("usertoken", mAuthenticationResponse.getUSERTOKEN());
			params.put("productlist", mAuthenticationResponse.getPRODUCTLIST());
			params.put("area", mAuthenticationResponse.getAREA());
		}
		Log.i(TAG, "request params built");
		return params;
	}
	
	@Override
	public void onEventMainThread(EventBusBaseEntry entry) {
		if (entry instanceof EventBusStringTagEntry) {
			EventBusStringTagEntry eventBusStringTagEntry = (EventBusStringTagEntry)entry;
			if ("webview_load_url".equals(eventBusStringTagEntry.getTag())) {
				finish();
			} else if ("show_loadding_dialog".equals(eventBusStringTagEntry.getTag())) {
				showProgress();
			} else if ("dismiss_loadding_dialog".equals(eventBusStringTagEntry.getTag())) {
				closeProgress();
			}
		}
	}
}
