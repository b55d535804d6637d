package com.baidu.tiebasdk.model;

import com.baidu.tiebasdk.data.Config;

/**
 * Likes (follows) a forum for the signed-in user ("c/c/forum/like").
 */
public class LikeModel {

	public interface Callback {
		void onLiked(boolean success, String message);
	}

	private Callback callback;

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void like(String forumName, String forumId) {
		new ForumModel.RequestTask(Config.SERVER_ADDRESS + "c/c/forum/like", new ForumModel.RequestTask.Done() {
			@Override
			public void done(boolean ok, String msg) {
				if (callback != null) {
					callback.onLiked(ok, msg);
				}
			}
		}).execute("kw", forumName, "fid", forumId);
	}

	public void release() {
		callback = null;
	}
}
