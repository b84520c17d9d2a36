/*
 * Draws a one-shot circle marker at a touch point on top of a gesture overlay, then wipes it after
 * a delay. setType stores a point and a circle style; onTouch stores the latest point, redraws,
 * and arms drawing on finger up. The next onDraw clears the gesture trail, draws the chosen circle
 * and posts a delayed redraw. By then the flag and type have been reset, so that redraw leaves the
 * circle out.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.gesture.GestureOverlayView;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyGestureOverlayView extends GestureOverlayView implements View.OnTouchListener{

	//每次绘制时递减的透明度值
	public static int fadeAlpha = 255;
	//触屏时的触点坐标
	private int touchX = 0, touchY = 0;
	//是否需要绘制圆圈
	private boolean drawPending = false;
	//画什么样的圆圈
	private int circleType = -1; 
	int radius = 80;
	/**
	 * Posts message 0 to request a redraw later; bound to the looper of the thread that constructs
	 * the view.
	 */
	private Handler invalidateHandler;

	
	public MyGestureOverlayView(Context context) {
		super(context);
		invalidateHandler = new Handler() {
        	public void handleMessage(Message msg) {
        		if(msg.what == 0) {
        			invalidate();
        		}
        		super.handleMessage(msg);
        	}
        };

	}
	
	public MyGestureOverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		invalidateHandler = new Handler() {
        	public void handleMessage(Message msg) {
        		if(msg.what == 0) {
        			invalidate();
        		}
        		super.handleMessage(msg);
        	}
        };

	}

	public MyGestureOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		invalidateHandler = new Handler() {
        	public void handleMessage(Message msg) {
        		if(msg.what == 0) {
        			invalidate();
        		}
        		super.handleMessage(msg);
        	}
        };

	}



	@Override
	protected void onDraw(Canvas canvas) {
		fadeAlpha = fadeAlpha - 3;
		canvas.drawColor(Color.TRANSPARENT);  //使画布透明
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);    //抗锯齿
		// drawPending is consumed here, so each armed touch or setType draws at most once.
		if (drawPending){
		
			// 绘制前先清除之前的手势轨迹
			clear(true);
			drawPending = false;   //重置绘制标志
			// Type 0 is one thick ring of radius 80, erased after 3 s. Type 1 is two thinner rings
			// of radius 80 and 55, erased after 6 s. Type 2 is a translucent filled disc of radius
			// 160, erased after 6 s.
			if (circleType == 0) {
				mPaint.setColor(Color.parseColor("#2DCAEB"));
				mPaint.setAlpha(180);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(25);
				canvas.drawCircle(touchX, touchY, 80, mPaint);
				if(invalidateHandler != null) {
					// The delayed invalidate redraws with drawPending false, so the circle is not
					// painted again and disappears.
					invalidateHandler.sendEmptyMessageDelayed(0, 3000);
				}
			} else if (circleType == 1) {
				mPaint.setColor(Color.parseColor("#2DCAEB"));
				mPaint.setAlpha(180);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(14);
				canvas.drawCircle(touchX, touchY, 80, mPaint);
				canvas.drawCircle(touchX, touchY, 55, mPaint);
				if(invalidateHandler != null) {
					invalidateHandler.sendEmptyMessageDelayed(0, 6000);
				}
			} else if (circleType == 2) {
				mPaint.setColor(Color.parseColor("#2DCAEB"));
				mPaint.setAlpha(100);
				mPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(touchX, touchY, 160, mPaint);
				if(invalidateHandler != null) {
					invalidateHandler.sendEmptyMessageDelayed(0, 6000);
				}
			}
			// Reset so that a redraw armed by onTouch without a new setType only clears the trail
			// and draws no circle.
			circleType = -1;
		}
		super.onDraw(canvas);
	}



	/**
	 * The point is updated on every event, but drawing is armed only on ACTION_UP; returning true
	 * consumes the whole touch stream.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		touchX = (int) event.getX();
		touchY = (int) event.getY();
		if(event.getAction() == MotionEvent.ACTION_UP) {
			drawPending = true;
		}
		this.invalidate();
		return true;
	}
	
	/**
	 * Does not invalidate, so the circle appears on the next draw pass, which a caller or a later
	 * touch must trigger.
	 */
	public void setType(MotionEvent event, int type) {
		touchX = (int) event.getX();
		touchY = (int) event.getY();
		circleType = type;
		drawPending = true;
	}
}
