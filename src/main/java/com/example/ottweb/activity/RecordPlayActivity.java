/*
 * Plays a recorded song file while the platform's "Micphone" system service runs, showing the song
 * name, a count, a progress bar and a cycling background. The intent extras give the file path,
 * name and count. The player prepares asynchronously, and onPrepared starts playback and the
 * once-a-second progress updates. A single handler runs both the background crossfade (message 1)
 * and the progress updates (message 2). Completion or destroy removes both messages and releases
 * the player, and completion also closes the activity.
 */
package com.example.ottweb.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cmcc.media.Micphone;
import com.example.ottweb.R;

import java.io.IOException;

/**
 * 录制歌曲播放页面。
 * 
 */
public class RecordPlayActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	private static final String TAG = RecordPlayActivity.class.getSimpleName();

	private Micphone mMicphone;

	private TextView tv_currsongname,txt_count; // 当前播放的歌曲名, 次数
	private TextView time; // 时间
	private ImageButton btnStartOrPause; // 播放/暂停
	private SeekBar mSeekBar;

	private MediaPlayer mediaPlayer;
	private boolean isReady = false;

	private ImageView svShow; // 背景动画

	private static final int num = 5; // 背景的个数
	private Drawable[] drawables = new Drawable[num];
	private int ids[] = { R.drawable.recordback_1, R.drawable.recordback_2, R.drawable.recordback_3, R.drawable.recordback_4, R.drawable.recordback_5 };
	private int change = 0;// 渐变前景，渐变后景

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Looked up by a custom service name. Without it the activity shows a toast and finishes
		// before setting any layout.
		mMicphone = (Micphone) getSystemService("Micphone");

		if (mMicphone == null) {
			showToast("无法开启混音播放");
			finish();
		} else {
			mMicphone.initial();
			mMicphone.start();

			setContentView(R.layout.activity_record_play);

			// Keeps the screen on for the whole playback.
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			tv_currsongname = (TextView) findViewById(R.id.record_currsongname);
			txt_count = (TextView) findViewById(R.id.txt_count);

			time = (TextView) findViewById(R.id.time);

			mSeekBar = (SeekBar) findViewById(R.id.sbShow);

			btnStartOrPause = (ImageButton) findViewById(R.id.btnStartOrPause);
			svShow = (ImageView) findViewById(R.id.svShow);

            btnStartOrPause.setOnClickListener(this);

			Bundle bd = getIntent().getExtras();
			tv_currsongname.setText("正在播放:  " + bd.getString("SongName"));

			// Groups thousands by locale, e.g. 12345 becomes "12,345" with a comma separator.
			txt_count.setText(String.format("%,d", bd.getInt("total")));

			// The intent extras must include SongName, total and FilePath.
			mediaPlayer = createLocalMp3(bd.getString("FilePath"));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 图片按比例缩放，使其铺满给定的宽高。
	 * 
	 * @param bmp
	 *            源图片
	 * @param newWidth
	 *            新图片的宽
	 * @param newHeight
	 *            新图片的高
	 * @return 缩放后的图片，源图片为null时返回null
	 */
	public static Bitmap upImageSize(Context context, Bitmap bmp, int newWidth, int newHeight) {
		Bitmap bitmap = null;
		if (bmp == null) {
			return bitmap;
		} else {
			// Uses the larger of the two ratios so the result covers both target sides while
			// keeping the aspect ratio. For example, 100x50 into 200x200 gives ratios 2 and 4 and
			// a 400x200 result.
			float scaleWidth = ((float) newWidth) / bmp.getWidth();
			float scaleHeight = ((float) newHeight) / bmp.getHeight();

			int w = 0;
			int h = 0;
			if (scaleWidth > scaleHeight) {
				w = (int) (bmp.getWidth() * scaleWidth);
				h = (int) (bmp.getHeight() * scaleWidth);
			} else if (scaleWidth <= scaleHeight) {
				w = (int) (bmp.getWidth() * scaleHeight);
				h = (int) (bmp.getHeight() * scaleHeight);
			}
			bitmap = Bitmap.createScaledBitmap(bmp, w, h, true);
		}

		return bitmap;
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			for (int i = 0; i < 5; i++) {
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), ids[i]);
				drawables[i] = new BitmapDrawable(bmp);
			}

			// Removing the pending message first stops repeated resumes from running two crossfade
			// cycles. The first change comes after 3 s.
			mHand.removeMessages(1);
			mHand.sendEmptyMessageDelayed(1, 3000);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Resumes only a player that has been prepared and is not already playing.
		if (isReady && (mediaPlayer != null) && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHand != null) {
			// Both messages are removed so the handler never touches the player released below.
			mHand.removeMessages(1);
			mHand.removeMessages(2);
		}
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (mMicphone != null) {
			mMicphone.stop();
			mMicphone.release();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnStartOrPause:
			if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				// The button image shows the action now available: play after pausing, pause after
				// starting.
				btnStartOrPause.setBackgroundResource(R.drawable.selector_icon_play);
			} else if ((mediaPlayer != null) && !mediaPlayer.isPlaying()) {
				mediaPlayer.start();
				btnStartOrPause.setBackgroundResource(R.drawable.play_mp3_pause_pressed);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mediaPlayer != null) {
			isReady = true;
			// The max is in milliseconds, the same unit as getCurrentPosition used by message 2.
			mSeekBar.setMax(mediaPlayer.getDuration());
			time.setText("" + getTimeFromInt(mediaPlayer.getDuration()));
			Log.d(TAG, "mediaPlayer.getDuration() = " + mediaPlayer.getDuration());
			mp.start();
			btnStartOrPause.setBackgroundResource(R.drawable.play_mp3_pause_pressed);
			mHand.sendEmptyMessage(2);
		}
	}

	Handler mHand = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Crossfades drawables (0,1), (1,2) … (4,0), wrapping by ids.length. Each fade
				// lasts 4 s and the next starts after 6 s.
				TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { drawables[change % ids.length],
						drawables[(change + 1) % ids.length] });
				change++;
				svShow.setImageDrawable(transitionDrawable);
				transitionDrawable.startTransition(4000);
                mHand.sendEmptyMessageDelayed(1, 1000*6);
            } else if (msg.what == 2) {
                // Reschedules itself every second until onCompletion or onDestroy removes it.
                Log.e(TAG, "mmm=" + mediaPlayer.getCurrentPosition());
                mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                mHand.sendEmptyMessageDelayed(2, 1000);
            }
        };
    };


    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mHand != null) {
    		// Messages go first, so a pending progress update cannot read the player after it is
    		// released and set to null.
    		mHand.removeMessages(1);
    		mHand.removeMessages(2);
    	}
    	
    	if (mediaPlayer != null) {
    		mediaPlayer.stop();
    		mediaPlayer.release();
    		mediaPlayer = null;
    	}
        finish();
    }

    public MediaPlayer createLocalMp3(String fileName) {
        MediaPlayer mp = new MediaPlayer();
        try {
            // Listeners are set before prepareAsync so onPrepared is delivered. Returning false
            // from onError makes the player call onCompletion, which closes the activity.
            mp.setOnCompletionListener(this);
            mp.setOnPreparedListener(this);
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e(TAG, "mmmmmm,error=" + what);
                    return false;
                }
            });
            mp.setDataSource(fileName);
            mp.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Setup failures are only logged, and the player is still returned unprepared.
            e.printStackTrace();
        }
        return mp;
    }

    /**
     * 将毫秒数转换成时间
     * 
     * @param time
     * @return
     */
    public static String getTimeFromInt(int time) {
        // Zero or negative gives "00:00". Minutes are not padded and seconds are, e.g. 125000 ms
        // gives "2:05".
        if (time <= 0) {
            return "00:00";
        }
        String result = "";
        int minutes = (time / 1000 / 60);
        int seconds = time / 1000 % 60;
        String strTemp = String.valueOf(minutes);
        result += strTemp + ":";
        if (seconds >= 10) {
            strTemp = String.valueOf(seconds);
        } else {
            strTemp = "0" + String.valueOf(seconds);
        }
        return result + strTemp;
    }
}
