/*
 * Draws scores as short coloured bars that slide left from a fixed marker, with a badge showing
 * the number on the bar crossing the marker, above a dashed white baseline that streams in from
 * the right. setScore appends a score to three parallel lists under mLock and starts the refresh
 * handler. Each tick shifts bars and dashes left, drops those that have left the screen, adds or
 * removes dashes and triggers a redraw. Attaching to a window restarts the tick when there is
 * content, and detaching stops it.
 */
package com.example.ottweb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.example.ottweb.R;

import java.util.ArrayList;
import java.util.List;

public class PointView extends View {

	private static final int PER_LENGTH = 50; // 每次移动的长度
	private static final int REFRESH_TIME = 30; // 刷新时间
	private int mWidth;
	private int mHeight;
	private Bitmap mBitmap;
	private Paint mPaint;
	private Paint mTxtPaint;
	private List<Integer> mYList;
	private List<Integer> mXList;
	private List<Integer> mDefaultX;
	private int mLineWidth;
	private int mLineBottom;
	private int mBitmapHeight;
	private List<Integer> mScoreList;
	private int mDefaultEnd;

	public PointView(Context context) {
		super(context);
		init();
	}

	public PointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mScoreList = new ArrayList<>();
		mYList = new ArrayList<>();
		mXList = new ArrayList<>();
		mDefaultX = new ArrayList<>(10);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setColor(Color.WHITE);

		mTxtPaint = new Paint();
		mTxtPaint.setAntiAlias(true);
		mTxtPaint.setFilterBitmap(true);
		mTxtPaint.setColor(Color.WHITE);
		mTxtPaint.setTextSize(17);
		mTxtPaint.setTextAlign(Paint.Align.CENTER);

		mBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_score);

		mBitmapHeight = mBitmap.getHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mHeight = getMeasuredHeight();
		mWidth = getMeasuredWidth();
		// For example, width 900 gives mLineWidth 100, mDefaultEnd 440, and the marker at
		// mDefaultEnd - mLineWidth = 340.
		mLineWidth = mWidth / 9;
		mDefaultEnd = (mLineWidth + 10) * 4;
		mLineBottom = mHeight - 20;
		Log.e("DD", "linewidth=" + mLineWidth);
	}

	public Point setScore(int score) {
		Log.e("DD", "xscore=" + score);
		Point p = new Point();
		synchronized (mLock) {
			mScoreList.add(score);
			// Maps score 0 to mLineBottom and 100 to mBitmapHeight, so the badge above the bar
			// stays on screen. For example, bottom 280 and bitmap height 40 give 240 - 120 + 40 =
			// 160 for score 50.
			int pY = (mLineBottom - mBitmapHeight) - (mLineBottom - mBitmapHeight)
					* score / 100 + mBitmapHeight;

			// Before measuring, mLineBottom is -20, so the bar is parked at -500 and the
			// off-screen check in the tick removes it.
			if (mLineBottom <= 0) {
				mYList.add(-500);
				mXList.add(-500);
			} else {
				mYList.add(pY);
				mXList.add(mDefaultEnd - mLineWidth);
			}
			p.x = mDefaultEnd - mLineWidth;
			p.y = pY;
			if (!mIsRun) {
				mRefreshHandler.sendEmptyMessage(1);
				mIsRun = true;
			}
			// The marker point is returned only for scores above 80; other scores return null.
			if (score <= 80) {
				p = null;
			}
		}
		return p;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		synchronized (mLock) {
			for (int i = 0; i < mScoreList.size(); i++) {
				int scoreStart = mXList.get(i);
				int scoreEnd = mXList.get(i) + mLineWidth;
				if (scoreStart < mDefaultEnd - mLineWidth
						&& scoreEnd >= mDefaultEnd - mLineWidth) {
					canvas.drawBitmap(mBitmap, mDefaultEnd - mLineWidth
							- mBitmap.getWidth() / 2,
							mYList.get(i) - mBitmap.getHeight() + 3, mPaint);
					canvas.drawText("" + mScoreList.get(i), mDefaultEnd
							- mLineWidth, mYList.get(i) - mBitmap.getHeight()
							/ 2, mTxtPaint);
				}
				// Each bar starts at the marker and the part to its right is cut off, so a new bar
				// grows by one step per tick until it is a full line wide.
				if (scoreEnd > mDefaultEnd - mLineWidth) {
					scoreEnd = mDefaultEnd - mLineWidth;
				}
				mPaint.setColor(getContext().getResources().getColor(
						getPointColorRes(mScoreList.get(i))));
				canvas.drawRect(scoreStart, mYList.get(i) - 3, scoreEnd,
						mYList.get(i) + 3, mPaint);
			}
			mPaint.setColor(Color.WHITE);
			for (int i = 0; i < mDefaultX.size(); i++) {
				int startX = mDefaultX.get(i);
				// Dashes are clipped so they begin no further left than mDefaultEnd.
				if (startX < mDefaultEnd) {
					startX = mDefaultEnd;
				}
				canvas.drawRect(startX, mLineBottom - 3,
						mDefaultX.get(i) + mLineWidth, mLineBottom + 3, mPaint);
			}
		}
	}

	private Object mLock = new Object();

	private boolean mIsRun = false;

	private Handler mRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			postInvalidate();
			synchronized (mLock) {
				for (int i = 0; i < mScoreList.size(); i++) {
					// The step is mLineWidth / 50 rounded, e.g. 2 px every 30 ms for a width of
					// 100, so a bar spends about 50 ticks crossing the marker.
					mXList.set(i, mXList.get(i)
							- Math.round(mLineWidth / (float) PER_LENGTH));
				}
				for (int i = mScoreList.size() - 1; i >= 0; i--) {
					if (mXList.get(i) + mLineWidth < 0) {
						mXList.remove(i);
						mYList.remove(i);
						mScoreList.remove(i);
					}
				}
				if (!mDefaultX.isEmpty()) {
					for (int i = 0; i < mDefaultX.size(); i++) {
						mDefaultX.set(i, mDefaultX.get(i) - mLineWidth / 50);
					}

					// A new dash enters at the right edge once the last dash's end is followed by
					// a 10 px gap. The first dash is dropped once it lies wholly left of
					// mDefaultEnd.
					if (mDefaultX.get(mDefaultX.size() - 1) + mLineWidth + 10 < mWidth) {
						mDefaultX.add(mWidth);
					}
					if (mDefaultX.get(0) + mLineWidth < mDefaultEnd) {
						mDefaultX.remove(0);
					}

				} else {
					// An empty baseline is seeded with one dash at the right edge.
					mDefaultX.add(mWidth);
				}
			}
			// The loop re-queues itself on every tick until the view is detached.
			mRefreshHandler.sendEmptyMessageDelayed(1, REFRESH_TIME);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		synchronized (mLock) {
			// Restarts only when no tick chain is running and there is something to move.
			if (!mIsRun && (!mScoreList.isEmpty() || !mDefaultX.isEmpty())) {
				mRefreshHandler.sendEmptyMessage(1);
				mIsRun = true;
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		synchronized (mLock) {
			// Clearing mIsRun lets the next setScore or attach start a fresh chain.
			mRefreshHandler.removeMessages(1);
			mIsRun = false;
		}
		super.onDetachedFromWindow();
	}

	private int getPointColorRes(int point) {
		// For example, 71 maps to high, 70 to mid, and 40 to low.
		if (point > 70) {
			return R.color.point_high;
		} else if (point > 40) {
			return R.color.point_mid;
		} else {
			return R.color.point_low;
		}
	}
}
