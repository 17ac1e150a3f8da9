/*
 * Scrolls note markers from the right edge toward a fixed axis near the left edge, driven by
 * playback time, and shows the sung pitch as a triangle on that axis. updateTime stores the time
 * and starts a self-rescheduling handler tick. Each tick runs under mLock: it adds notes due
 * within CENTER_TIME, moves every marker left, records the note reaching the axis, animates
 * sparkles and requests a redraw. setScore sets the triangle height, comScore rates a sung value
 * against the note at the axis, and pause stops the tick from rescheduling.
 */
package com.example.ottweb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.example.ottweb.R;
import com.example.ottweb.entity.LyricScore;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Point1View extends View {

	private static final int REFRESH_TIME = 50;
	private static final int CENTER_TIME = 10000;

	private Bitmap mBitmap; // 每个点的bitmap
	private Bitmap mSanBitmap; // 三角
	private Bitmap mScoreBitmap[]; // 分数图片
	private int mLineWidth; // 一个音符的长度

	private int mWidth;
	private int mHeight;
	private int mPerWidth; // 每次刷新轴移动的距离

	private LyricScore mLyricScore;
	private Random mRandom;
	private int mCurTime;
	private List<LyricScore.ScoreEntity> mShowList;
	private List<Point> mShowPoints;
	private List<Point> mPerfectPoints;
	private int mCurIndex;
	private int mPopIndex = 0;
	private int mTxtHeight = 150;
	private Paint mPaint;
	private boolean mIsRunning;
	private int mCenterWidth; // 中间轴
	private LyricScore.ScoreEntity mCurScore; // 当前演唱的音符
	private int mVoScore; // 当前演唱的分数
	private Point mArrivePoint;
	private LyricScore.ScoreEntity mArriveSocre;
	private int mPaddingBotton;

	public Point1View(Context context) {
		super(context);
		init();
	}

	public Point1View(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Point1View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mLyricScore = new LyricScore();
		mShowList = new ArrayList<>();
		mShowPoints = new ArrayList<>();
		mPerfectPoints = new ArrayList<>();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(getContext().getResources()
				.getColor(R.color.play_score));
		mPaint.setStyle(Paint.Style.FILL);

		mBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.score_line);
		mSanBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.score_san);
		mLineWidth = mBitmap.getWidth();
		mPaddingBotton = mSanBitmap.getHeight();
		mCenterWidth = (int) (mLineWidth * 1.5);
		mScoreBitmap = new Bitmap[3];
		mScoreBitmap[0] = BitmapFactory.decodeResource(getResources(),
				R.drawable.score_1);
		mScoreBitmap[1] = BitmapFactory.decodeResource(getResources(),
				R.drawable.score_2);
		mScoreBitmap[2] = BitmapFactory.decodeResource(getResources(),
				R.drawable.score_3);
		mRandom = new Random();
	}

	public void setEntTime(int endTime) {
		mLyricScore.initContent(endTime);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();
		// With REFRESH_TIME at 50 ms, 200 ticks take 10000 ms, which equals CENTER_TIME, so a note
		// added 10 s before its start reaches the axis at about its start time. For example, width
		// 1000 and mCenterWidth 150 give (1000-150)/200 = 4 px per tick.
		mPerWidth = (mWidth - mCenterWidth) / 200; // /200是需要多少次能移动完限定的时间
	}

	public void updateTime(int time) {
		if (mLyricScore != null) {
			mCurTime = time;
			// The flag stops repeated time updates from queuing extra tick chains; pause clears
			// it.
			if (!mIsRunning) {
				mHandler.sendEmptyMessage(1);
				mIsRunning = true;
			}
			mCurIndex = mLyricScore.getScoreIndexByTime(time);
			if (mCurIndex == -1) {
				// 异常
			}
		}

	}

	public void setScore(int score) {
		mVoScore = score;
	}

	/**
	 * Returns -1 when no note is at the axis, and 0 for silence or a gap of 40 or more. Otherwise
	 * it returns 100 minus a penalty that grows with the gap. For example, sung 60 against note 55
	 * gives a gap of 5, which falls in the under-8 band: 100 - 12.5 = 87.
	 */
	public int comScore(int volScore) {
		if (mArriveSocre != null) { // 是否有到达的音符
			// 可以比较音符分数与演唱分数
			if (volScore <= 0) {
				return 0;
			}
			int ab = Math.abs(volScore - mArriveSocre.getScore());
			if (ab < 3) {
				return 100 - ab;
			}
			if (ab < 5) {
				return 100 - ab * 2;
			}
			if (ab < 8) {
				return (int) (100 - ab * 2.5);
			}
			if (ab < 10) {
				return 100 - ab * 3;
			}
			if (ab < 20) {
				return (int) (100 - ab * 1.5);
			}
			if (ab < 30) {
				return (int) (100 - ab * 1.8);
			}
			if (ab < 40) {
				ab = (int) (100 - ab * 1.8);
				if (ab < 0) {
					ab = 0;
				}
				return ab;
			}
		} else {
			Log.e("DD", "score=" + -1);
			return -1;
		}
		return 0;
	}

	public void pause() {
		mIsRunning = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, mCenterWidth, mHeight, mPaint);
		// The triangle's y maps mVoScore 0 to the bottom padding line and 100 to the top, centred
		// on the triangle's own height. For example, mHeight 300, padding 20 and score 50 give 280
		// - 140 - h/2.
		canvas.drawBitmap(
				mSanBitmap,
				mCenterWidth,
				mHeight - mPaddingBotton
						- mVoScore * (mHeight - mPaddingBotton) / 100
						- mSanBitmap.getHeight() / 2, mPaint);
		if (mShowPoints != null && !mShowPoints.isEmpty()) {
			for (Point p : mShowPoints) {
				canvas.drawBitmap(mBitmap, p.x, p.y, mPaint);
			}
		}
		if (mPerfectPoints != null && !mPerfectPoints.isEmpty()) {
			for (Point p : mPerfectPoints) {
				// The bitmap is chosen at random on every frame, so each sparkle cycles through
				// the three score images.
				canvas.drawBitmap(mScoreBitmap[mRandom.nextInt(3)], p.x, p.y,
						mPaint);
			}
		}
	}

	private Object mLock = new Object();

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			synchronized (mLock) {

				// 更新新加入的点,mShowList与mShowPoints同时更新
				// 控制更新时间
				while (mPopIndex >= 0 && mPopIndex < mLyricScore.size()) {
					LyricScore.ScoreEntity score = mLyricScore
							.getScoreByIndex(mPopIndex);
					// Stops at the first note starting more than CENTER_TIME after mCurTime, so
					// the notes are expected to be sorted by start time.
					if (score.getStartTime() - mCurTime > CENTER_TIME) {
						break;
					}
					// mShowList and mShowPoints grow and shrink together, so index i in one
					// matches index i in the other.
					mShowList.add(score);
					Point point = new Point();
					point.x = mWidth;
					point.y = mHeight - mPaddingBotton
							- (score.getScore() * (mHeight - mPaddingBotton))
							/ 100 - mBitmap.getHeight() / 2;
					mShowPoints.add(point);
					mPopIndex++;
				}
				// 更新舞台中每个点的位置
				if (mShowList != null && mShowList != null) {
					for (Point point : mShowPoints) {
						point.x -= mPerWidth;
					}
				}
				if (mShowList != null && !mShowList.isEmpty()) {
					// Walks backwards so that remove(i) on both lists does not skip the next
					// entry.
					for (int i = mShowList.size() - 1; i >= 0; i--) {
						LyricScore.ScoreEntity score = mShowList.get(i);
						Point p = mShowPoints.get(i);

						// A note arrives on the tick its x steps onto or past mCenterWidth, so the
						// path from mWidth to mCenterWidth need not be a multiple of mPerWidth.
						if (p.x <= mCenterWidth && p.x + mPerWidth > mCenterWidth) { // 数据正好为到达
							mArrivePoint = p;
							mArriveSocre = score;
							if (score.getScore() == mVoScore) {
								mPerfectPoints.clear();
								// When mVoScore matches the note exactly, any existing sparkles
								// are replaced by six new ones at the note's height. Their x is
								// 4/5 of a line width plus up to half a line width, so a width of
								// 100 gives 80 to 129.
								for (int j = 0; j < 6; j++) {
									Point per = new Point();
									per.x = mLineWidth * 4 / 5
											+ mRandom.nextInt(mLineWidth / 2);
									per.y = p.y;
									mPerfectPoints.add(per);
								}
							}
						}
						if (mShowPoints.get(i).x + mLineWidth < 0) { // 移除掉出屏幕的点
							mShowPoints.remove(i);
							mShowList.remove(i);
						}
					}
				}
				if (mPerfectPoints != null && !mPerfectPoints.isEmpty()) {
					for (int i = mPerfectPoints.size() - 1; i >= 0; i--) {
						Point p = mPerfectPoints.get(i);
						// Each sparkle rises by a random fraction of a tenth of the height per
						// tick and is dropped once it passes the top.
						p.y = (int) (p.y - mHeight / 10 * Math.random());
						if (p.y < 0) {
							mPerfectPoints.remove(i);
						}
					}
				}
				// 移动完成后中心轴没有音符
				if (mArrivePoint != null
						&& (mArrivePoint.x <= mCenterWidth - mLineWidth || mArrivePoint.x > mCenterWidth)) {
					// The arrived note is cleared once its x leaves (mCenterWidth - mLineWidth,
					// mCenterWidth]. Until then comScore rates it, for about mLineWidth /
					// mPerWidth ticks, e.g. 100 / 4 = 25.
					mArrivePoint = null;
					mArriveSocre = null;
				}

				if (mIsRunning) {
					// After pause, the current tick is the last one until updateTime runs again.
					mHandler.sendEmptyMessageDelayed(1, REFRESH_TIME);
				}
				if (mShowList != null) {
					postInvalidate();
				}
			}
		}
	};
}
