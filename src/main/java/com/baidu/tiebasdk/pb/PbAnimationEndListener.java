/*
 * Animation listener that holds the owner fragment, a post, a reload flag and a target id; when
 * the animation ends it posts an AnimationEndTask, which reads these fields, to a Handler.
 */
package com.baidu.tiebasdk.pb;

import android.os.Handler;
import android.view.animation.Animation;

import com.baidu.tiebasdk.data.PostData;

final class PbAnimationEndListener implements Animation.AnimationListener {

	final PbFragment owner;
	final PostData postData;
	final boolean reload;
	final String targetId;

	PbAnimationEndListener(PbFragment pbFragment, PostData postData, boolean pReload, String id) {
		this.owner = pbFragment;
		this.postData = postData;
		this.reload = pReload;
		this.targetId = id;
	}

	@Override
	public final void onAnimationStart(Animation animation) {}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Posting defers the follow-up until this callback returns; new Handler() binds to the
		// calling thread's Looper, so the task runs on that thread.
		new Handler().post(new AnimationEndTask(this));
	}
}
