package com.solbeno.lovebook.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * The reader's page. The current page follows the finger away from the corner the touch started
 * at, uncovering the next page beneath, and on release slides the rest of the way out.
 */
public class PageWidget extends View {
	private final int mWidth;
	private Bitmap mCurPageBitmap;
	private Bitmap mNextPageBitmap;
	private final Scroller mScroller;
	/**
	 * The corner the turn starts from: x 0 (left half, turning back) or the width.
	 */
	private int mCornerX;
	private float mTouchX;
	/**
	 * How far the current page is moved: negative to the left, positive to the right.
	 */
	private float mOffset;

	public PageWidget(Context context, int width, int height) {
		super(context);
		mWidth = width;
		mScroller = new Scroller(context);
	}

	public void setBitmaps(Bitmap current, Bitmap next) {
		mCurPageBitmap = current;
		mNextPageBitmap = next;
		mOffset = 0;
	}

	public void calcCornerXY(float x, float y) {
		mCornerX = x <= mWidth / 2 ? 0 : mWidth;
		mTouchX = x;
	}

	/**
	 * True when the touch started in the left half, which turns back to the previous page.
	 */
	public boolean DragToRight() {
		return mCornerX == 0;
	}

	public boolean doTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			follow(event.getX());
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			follow(event.getX());
			int target = DragToRight() ? mWidth : -mWidth;
			mScroller.startScroll((int) mOffset, 0, target - (int) mOffset, 0, 400);
			postInvalidate();
		}
		return true;
	}

	private void follow(float x) {
		mOffset = DragToRight() ? Math.max(0, x - mTouchX) : Math.min(0, x - mTouchX);
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mOffset = mScroller.getCurrX();
			postInvalidate();
		}
	}

	public void abortAnimation() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			mOffset = mScroller.getFinalX();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCurPageBitmap == null) {
			return;
		}
		canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
		canvas.drawBitmap(mCurPageBitmap, mOffset, 0, null);
	}
}
