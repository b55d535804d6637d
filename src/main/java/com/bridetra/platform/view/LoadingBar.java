/*
 * Draws five dots in a row and animates them by lighting one dot every 300 ms in a cycle. A
 * background AnimationThread produces the dot index and sends it through PotHandler, which updates
 * the views on the Looper of the thread that built the bar. The thread's state field drives
 * start3, stop and isStopped. A terminated bar cannot restart, because a Thread can be started
 * only once.
 */
package com.bridetra.platform.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridetra.platform.util.DimenUtils;
import com.bridetra.platform.util.ResourceUtils;

public class LoadingBar extends LinearLayout {

	private ImageView[] pots;
	private PotHandler handler;
	private AnimationThread animator;
	private Context context;

	public LoadingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public LoadingBar(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		setOrientation(HORIZONTAL);

		int leftRightMargin = DimenUtils.dpToPx(getContext(), 5);
		int dotWidth = DimenUtils.dpToPx(getContext(), 8);

		LinearLayout.LayoutParams widthParams = new LinearLayout.LayoutParams(dotWidth, dotWidth);
		widthParams.weight = 1;
		widthParams.setMargins(leftRightMargin, 0, leftRightMargin, 0);

		// Each dot is 8 dp square with 5 dp on both sides and equal weight, so spare width is
		// shared evenly.
		pots = new ImageView[5];
		for (int i = 0; i < pots.length; i++) {
			pots[i] = createPot();
			addView(pots[i], widthParams);
		}

		createWorkers();

	}

	private void createWorkers() {
		handler = new PotHandler();
		animator = new AnimationThread();
	}

	/**
	 * Lights the given dot and dims the one before it, wrapping from dot 0 back to dot 4, so only
	 * one dot is lit at a time.
	 */
	private void updatePot(int index) {
		pots[index].setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_loading_pot_1"));
		if (index == 0) {
			pots[4].setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_loading_pot_2"));
		} else {
			pots[index - 1].setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_loading_pot_2"));
		}
	}

	private ImageView createPot() {
		ImageView pot = new ImageView(getContext());
		pot.setBackgroundResource(ResourceUtils.getDrawableId(context, "dk_loading_pot_2"));
		return pot;
	}

	/**
	 * Starts the thread the first time and resumes it when paused; once stopped (state 3), this
	 * does nothing.
	 */
	public void start3() {
		if (animator.state==0) {
			animator.start();
		}else if(animator.state==2){
			animator.resumeAnimation();
		}

	}

	/**
	 * A running or unstarted thread is ended by clearing the loop flag, which takes effect after
	 * the current 300 ms sleep. A paused thread is interrupted out of wait, which ends run but
	 * leaves state at 2.
	 */
	public void stop() {
		if (animator.state== 1) {
			animator.terminate();
		}else if(animator.state==0) {
			animator.terminate();
		}else if(animator.state==2){
			animator.interrupt();
		}
	}
	
	public boolean isStopped(){
		return (animator.state==3?true:false);
	}

	class AnimationThread extends Thread {

		private int index;
		private volatile boolean running;
		private boolean paused;
		private volatile int state=0;// 0->unstarted 1->running 2->paused 3->stopped

		@Override
		public void run() {
			index = 0;
			running = true;
			paused = false;
			try {
				while (running) {

					sleep(300);
					if (paused) {
						synchronized (this) {
							state=2;
							wait();
						}
					}
					// The index cycles 0 to 4 and travels as the message's what value.
					handler.obtainMessage(index).sendToTarget();
					index++;

					if (index == 5) {
						index = 0;
					}

				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		@Override
		public synchronized void start() {
			super.start();
			state=1;
		}

		public synchronized void resumeAnimation() {
			state=1;
			paused = false;
			notify();
		}

		public synchronized void terminate() {
			state=3;
			running = false;
		}
	}

	class PotHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			updatePot(msg.what);
		}
	}
}
