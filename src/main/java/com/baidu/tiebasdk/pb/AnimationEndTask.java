/*
 * Runs after a PbAnimationEndListener's animation ends: it notifies the owner's
 * animationEndListener if one is set, then calls openSubPb for targetId when reload is true.
 */
package com.baidu.tiebasdk.pb;

final class AnimationEndTask implements Runnable {

	private PbAnimationEndListener task;

	AnimationEndTask(PbAnimationEndListener listener) {
		this.task = listener;
	}

	@Override
	public final void run() {
		//动画执行完毕后的回调函数
		if (task.owner.animationEndListener != null) {
			task.owner.animationEndListener.onAnimationFinished();
		}
		if (task.reload) {
			task.owner.subPbHelper.openSubPb(task.targetId);
		}
	}
}
