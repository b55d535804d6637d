/*
 * A draggable floating button that picks its background from the SDK's mini-mode flag and listens
 * for chat events while attached to a window. Touches are intercepted in dispatchTouchEvent, which
 * moves the view with the finger inside the screen and records whether the gesture counts as a
 * drag. Every event is still passed on, so the click listener set in the constructor also runs.
 */
package com.lorvoro.sdk.entry;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.weldazo.lorvoro.sdk.entry.R;

public class LorvoroButton extends FrameLayout implements ChatListener{
	/**
	 * Used as background when the SDK reports mini mode; normalDrawable is used otherwise. Both
	 * start as the same resource.
	 */
	int fullDrawable = R.drawable.mmiqplus_btn;
	int normalDrawable = R.drawable.mmiqplus_btn;
	/**
	 * Package-visible drag flag: cleared on each ACTION_DOWN and set once the finger has moved
	 * more than 5 px from the down point.
	 */
	boolean moved = false;
	private int lastX, lastY;
	private int downX, downY;
	/**
	 * Read once from display metrics at construction and used as the drag bounds in
	 * dispatchTouchEvent.
	 */
	private  int screenWidth, screenHeight;
	Handler touchHandler = new ButtonHandler(this);
	private AlphaAnimation fadeOutAnimation, fadeInAnimation;

	public LorvoroButton(Context context) {
		super(context);
		
		if(LorvoroSDK.getInstance().isMiniModel()){
			this.setBackgroundResource(fullDrawable);
		}
		else{
			this.setBackgroundResource(normalDrawable);
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		fadeOutAnimation = new AlphaAnimation(1, 0.5f);
		fadeInAnimation = new AlphaAnimation(0.5f, 1);
		LorvoroSDK.getInstance().addChatListener(this);
		this.setOnClickListener(new ButtonClickListener(this,context));
	}

	/**
	 * Constructor used for XML inflation; it differs from the code-only one only in its click
	 * listener class.
	 */
	public LorvoroButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(LorvoroSDK.getInstance().isMiniModel()){
			this.setBackgroundResource(fullDrawable);
		}
		else{
			this.setBackgroundResource(normalDrawable);
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
				
		fadeOutAnimation = new AlphaAnimation(1, 0.5f);
		fadeInAnimation = new AlphaAnimation(0.5f, 1);
		LorvoroSDK.getInstance().addChatListener(this);
		this.setOnClickListener(new InflatedButtonClickListener(this,context));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moved = false;
			lastX = (int) ev.getRawX();
			lastY = (int) ev.getRawY();
			downX = lastX;
			downY = lastY;
			onPress();
			break;
		case MotionEvent.ACTION_UP:
			onRelease();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates keep the delta independent of the view's own movement, e.g.
			// lastX 100 and rawX 112 give dx 12, shifting all four edges right by 12.
			int dx = (int) ev.getRawX() - lastX;
			int dy = (int) ev.getRawY() - lastY;
			int left = getLeft() + dx;
			int top = getTop() + dy;
			int right = getRight() + dx;
			int bottom = getBottom() + dy;
			// 设置不能出界
			if (left < 0) {
				left = 0;
				right = left + getWidth();
			}

			if (right > screenWidth) {
				right = screenWidth;
				left = right - getWidth();
			}

			if (top < 0) {
				top = 0;
				bottom = top + getHeight();
			}

			if (bottom > screenHeight) {
				bottom = screenHeight;
				top = bottom - getHeight();
			}
			layout(left, top, right, bottom);

			lastX = (int) ev.getRawX();
			lastY = (int) ev.getRawY();
			// Measured from the down point, so slow drags add up: a down at x 200 gives false at
			// 204 and true at 206.
			moved = Math.abs(lastX-downX) > 5 || Math.abs(lastY-downY) > 5;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void onPress() {
	}

	private void onRelease() {
	}

	public int getFullDrawable() {
		return fullDrawable;
	}

	public int getNormalDrawable() {
		return normalDrawable;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		LorvoroSDK.getInstance().addChatListener(this);
		// Re-applying the background here makes drawables changed by the setters show up on the
		// next attach.
		if(LorvoroSDK.getInstance().isMiniModel()){
			this.setBackgroundResource(fullDrawable);
		}
		else{
			this.setBackgroundResource(normalDrawable);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The listener is removed before super runs, so no chat callbacks reach a detached view.
		LorvoroSDK.getInstance().removeChatListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onError(int type) {
	}

	@Override
	public void onStartVoiceSuccess(String voiceId) {
	}

	@Override
	public void onStopVoice(String voiceId) {
	}

	/**
	 * Sets the mini-mode drawable; it is not shown until the next attach.
	 */
	public void setHideDrawable(int id) {
		this.fullDrawable = id;

	}

	public void setNormalDrawable(int id) {
		normalDrawable = id;
	}
	
	
}
