/*
 * Draws a one-time guide overlay: a translucent dark mask over the screen, a clear rectangle over
 * a target view and a guide image beside it. The constructor fixes the target's rectangle from its
 * window position at that moment, so the target must already be laid out. It also records
 * hasShowGuide in preferences and schedules dismissal after 3 seconds. Dismissal removes the
 * overlay from the activity's content frame, the parent it must have been added to, and any touch
 * dismisses it early.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.UserPrefs;

public class FrameLayoutWithHole extends FrameLayout {

	private Activity activity;
	private View targetView;
	private Bitmap guideBitmap;
	private RectF targetRect;
	private Paint maskPaint;
	private Paint clearPaint;
	private int[] targetLocation;
	
	public FrameLayoutWithHole(Activity activity, View targetView) {
		super(activity);
		this.activity = activity;
		this.targetView = targetView;
        targetLocation = new int[2];
        this.targetView.getLocationInWindow(targetLocation);
        // Content-frame coordinates start below the status bar, so its height is subtracted from
        // the window-relative y.
        targetLocation[1] -= getStatusBarHeight();
		targetRect = new RectF(targetLocation[0], targetLocation[1], targetLocation[0] + targetView.getWidth(), targetLocation[1] + targetView.getHeight());
		initPaints();
		UserPrefs.getInstanceByName(activity, AppConfig.PREFERENCE_NAME).putBoolean("hasShowGuide", true);
		UserPrefs.getInstanceByName(activity, AppConfig.PREFERENCE_NAME).commit();
		this.postDelayed(dismissRunnable, 3000);
	}
	
	private Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};
	
	private void initPaints() {
		setWillNotDraw(false);
		maskPaint = new Paint();
		// Black at alpha 0x99, about 60% opaque.
		maskPaint.setColor(0x99000000);
		clearPaint = new Paint();
		// CLEAR erases the pixels it covers, which is how the hole is cut out of the mask.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		clearPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		guideBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_1);		
	}
	
	private void dismiss() {
		ViewGroup parent = ((ViewGroup) (activity.getWindow().getDecorView()).findViewById(android.R.id.content));
		parent.removeView(this);
	}
	
	private int getScreenHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	private int getScreenWidth() {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Cancels the timer so it does not dismiss a second time; the event is still passed on to
		// the children.
		this.removeCallbacks(dismissRunnable);
		dismiss();
		return super.dispatchTouchEvent(event);
	}
	
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Falls back to 0 if the platform has no status_bar_height dimension.
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		guideBitmap = null;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawing into an offscreen layer makes CLEAR erase only the mask and guide image, not
		// what lies underneath; restoreToCount then composites the layer with its hole.
		int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		canvas.drawRect(0, 0, getScreenWidth(), getScreenHeight(), maskPaint);
		// The guide image's left edge sits at the target's horizontal center and its bottom edge
		// at the target's top. It is drawn before the clear, so any part overlapping the target
		// rectangle is erased too.
		canvas.drawBitmap(guideBitmap, targetLocation[0] + targetView.getWidth() / 2,  targetLocation[1] - guideBitmap.getHeight(), null);
		canvas.drawRect(targetRect, clearPaint);
		canvas.restoreToCount(saveCount);
	}
}
