/*
 * Draws a crop frame: a rectangle with rule-of-thirds lines, a handle image at each corner and,
 * when showGrid is on, four extra inset lines. setBounds(Rect) grows the given rectangle by half a
 * handle on each side, and draw shrinks it back by the same half handle. That puts the frame on
 * the caller's rectangle while the handles get room past it. All handle geometry uses the top-left
 * handle's intrinsic size, and the constructor must load the handles before setBounds or draw run,
 * since both read topLeftHandle.
 */
package com.brinedor.locker.view.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.lockscreen.R;

public class FloatDrawable extends Drawable {

	private Context context;
	private Drawable topLeftHandle;
	private Drawable topLeftHandleAlt;
	private Drawable topRightHandle;
	private Drawable bottomLeftHandle;
	private Drawable bottomRightHandle;

	private boolean showGrid = false;

	private Paint gridPaint = new Paint();
	private Paint highlightPaint;
	private Paint framePaint;

	private int highlightInset;
	private int handleOffset;

	public FloatDrawable(Context context) {

		// setColor after setARGB replaces the whole color, so this paint ends up opaque white; the
		// same holds for framePaint below.
		gridPaint.setARGB(200, 50, 50, 50);
		gridPaint.setStrokeWidth(1);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setAntiAlias(true);
		gridPaint.setColor(Color.WHITE);

		highlightPaint = new Paint();
		highlightPaint.setARGB(200, 50, 50, 50);
		highlightPaint.setStrokeWidth(0);
		highlightPaint.setStyle(Paint.Style.STROKE);
		highlightPaint.setAntiAlias(true);
		// With a transparent color, the highlight lines drawn when showGrid is true leave no
		// visible mark unless this color changes.
		highlightPaint.setColor(Color.TRANSPARENT);

		framePaint = new Paint();
		framePaint.setARGB(200, 50, 50, 50);
		framePaint.setStrokeWidth(2);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setAntiAlias(true);
		framePaint.setColor(Color.WHITE);

		// Both values go through TCommUtil.dip2px each time they are used; they are not stored
		// converted.
		highlightInset = 15;
		handleOffset = 7;
		this.context = context;

		loadDrawables();
	}

	private void loadDrawables() {

		topLeftHandle = context.getResources().getDrawable(
				R.drawable.ctrlbar_topleft);
		topLeftHandleAlt = context.getResources().getDrawable(
				R.drawable.ctrlbar_topleft);
		topRightHandle = context.getResources().getDrawable(
				R.drawable.ctrlbar_topright);
		bottomLeftHandle = context.getResources().getDrawable(
				R.drawable.ctrlbar_bottomleft);
		bottomRightHandle = context.getResources().getDrawable(
				R.drawable.ctrlbar_bottomright);

		gridPaint.setTextSize(TCommUtil.sp2px(context, 16));
	}

	/**
	 * Bounds width minus the converted inset on both sides: with stored bounds 0..400 and
	 * dip2px(context, 15) returning 30, the result is 400 - 30 - 30 = 340. It reads the grown
	 * bounds and goes negative if they are narrower than twice the inset.
	 */
	public int getInnerWidth() {
		return getBounds().right - TCommUtil.dip2px(context, highlightInset)
				- (getBounds().left + TCommUtil.dip2px(context, highlightInset));
	}

	public int getInnerHeight() {
		return getBounds().bottom - TCommUtil.dip2px(context, highlightInset)
				- (getBounds().top + TCommUtil.dip2px(context, highlightInset));
	}

	/**
	 * Both sizes come from the top-left handle and match what setBounds and draw use for every
	 * corner.
	 */
	public int getHandleWidth() {
		return topLeftHandle.getIntrinsicWidth();
	}

	public int getHandleHeight() {
		return topLeftHandle.getIntrinsicHeight();
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	@Override
	public void draw(Canvas canvas) {

		int left = getBounds().left;
		int top = getBounds().top;
		int right = getBounds().right;
		int bottom = getBounds().bottom;

		// Moving half a handle inward undoes the growth in setBounds: passing 100,100,500,500 with
		// a 40 by 40 handle stores 80,80,520,520, and these guides come back to 100,100,500,500.
		int guideLeft = left + topLeftHandle.getIntrinsicWidth() / 2;
		int guideTop = top + topLeftHandle.getIntrinsicHeight() / 2;
		int guideRight = right - topLeftHandle.getIntrinsicWidth() / 2;
		int guideBottom = bottom - topLeftHandle.getIntrinsicHeight() / 2;

		int guideWidth = guideRight - guideLeft;
		int guideHeight = guideBottom - guideTop;

		canvas.drawRect(new Rect(guideLeft, guideTop, guideRight, guideBottom),
				framePaint);

		// Rule-of-thirds guide lines
		canvas.drawLine(guideWidth / 3 + guideLeft, guideTop, guideWidth / 3
				+ guideLeft, guideBottom, gridPaint);
		// With guideWidth 400 and guideLeft 100, the first line falls at 233 and this one at 100 +
		// 800 / 3 = 366; multiplying before dividing keeps the rounding to one step.
		canvas.drawLine(guideWidth * 2 / 3 + guideLeft, guideTop,
				guideWidth * 2 / 3 + guideLeft, guideBottom, gridPaint);

		canvas.drawLine(guideLeft, guideHeight / 3 + guideTop, guideRight,
				guideHeight / 3 + guideTop, gridPaint);
		canvas.drawLine(guideLeft, guideHeight * 2 / 3 + guideTop, guideRight,
				guideHeight * 2 / 3 + guideTop, gridPaint);

		// Each handle sits inside the grown bounds, pushed in from its corner by the converted
		// handleOffset on both axes and sized to the top-left handle's intrinsic width and height.
		topLeftHandle.setBounds(left + TCommUtil.dip2px(context, handleOffset),
				top + TCommUtil.dip2px(context, handleOffset), left
						+ topLeftHandle.getIntrinsicWidth() + TCommUtil
						.dip2px(context, handleOffset), top
						+ topLeftHandle.getIntrinsicHeight()
						+ TCommUtil.dip2px(context, handleOffset));

		topLeftHandle.draw(canvas);

		topRightHandle.setBounds(right - topLeftHandle.getIntrinsicWidth()
				- TCommUtil.dip2px(context, handleOffset), top
				+ TCommUtil.dip2px(context, handleOffset), right
				- TCommUtil.dip2px(context, handleOffset), top
				+ topLeftHandle.getIntrinsicHeight()
				+ TCommUtil.dip2px(context, handleOffset));

		topRightHandle.draw(canvas);

		bottomLeftHandle.setBounds(left
				+ TCommUtil.dip2px(context, handleOffset), bottom
				- topLeftHandle.getIntrinsicHeight()
				- TCommUtil.dip2px(context, handleOffset), left
				+ topLeftHandle.getIntrinsicWidth()
				+ TCommUtil.dip2px(context, handleOffset), bottom
				- TCommUtil.dip2px(context, handleOffset));

		bottomLeftHandle.draw(canvas);

		bottomRightHandle.setBounds(right - topLeftHandle.getIntrinsicWidth()
				- TCommUtil.dip2px(context, handleOffset), bottom
				- topLeftHandle.getIntrinsicHeight()
				- TCommUtil.dip2px(context, handleOffset), right
				- TCommUtil.dip2px(context, handleOffset), bottom
				- TCommUtil.dip2px(context, handleOffset));

		bottomRightHandle.draw(canvas);

		if (showGrid) {

			// Highlight
			canvas.drawLine(left + TCommUtil.dip2px(context, highlightInset),
					top + TCommUtil.dip2px(context, highlightInset), right
							- TCommUtil.dip2px(context, highlightInset), top
							+ TCommUtil.dip2px(context, highlightInset),
					highlightPaint);
			canvas.drawLine(left + TCommUtil.dip2px(context, highlightInset),
					bottom - TCommUtil.dip2px(context, highlightInset), right
							- TCommUtil.dip2px(context, highlightInset),
					bottom - TCommUtil.dip2px(context, highlightInset),
					highlightPaint);
			canvas.drawLine(left + TCommUtil.dip2px(context, highlightInset),
					top + TCommUtil.dip2px(context, highlightInset), left
							+ TCommUtil.dip2px(context, highlightInset), bottom
							- TCommUtil.dip2px(context, highlightInset),
					highlightPaint);
			canvas.drawLine(right - TCommUtil.dip2px(context, highlightInset),
					top + TCommUtil.dip2px(context, highlightInset), right
							- TCommUtil.dip2px(context, highlightInset),
					bottom - TCommUtil.dip2px(context, highlightInset),
					highlightPaint);
		}
	}

	/**
	 * Alpha and color filter are ignored; the paints and handle drawables keep their own settings.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	/**
	 * Only this Rect overload is overridden, so bounds set through setBounds(int, int, int, int)
	 * are stored without the half-handle growth, and draw then shrinks the frame inside them.
	 */
	@Override
	public void setBounds(Rect bounds) {
		// Grow the bounds by half a handle on each side
		super.setBounds(new Rect(bounds.left
				- topLeftHandle.getIntrinsicWidth() / 2, bounds.top
				- topLeftHandle.getIntrinsicHeight() / 2, bounds.right
				+ topLeftHandle.getIntrinsicWidth() / 2, bounds.bottom
				+ topLeftHandle.getIntrinsicHeight() / 2));
	}
}
