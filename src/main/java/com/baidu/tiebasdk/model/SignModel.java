package com.baidu.tiebasdk.model;

import com.baidu.tiebasdk.data.Config;

/**
 * Signs in to a forum for the signed-in user ("c/c/forum/sign").
 */
public class SignModel {

	public interface Callback {
		void onSigned(boolean success, String message);
	}

	private Callback callback;

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void sign(String forumName, String forumId) {
		new ForumModel.RequestTask(Config.SERVER_ADDRESS + "c/c/forum/sign", new ForumModel.RequestTask.Done() {
			@Override
			public void done(boolean ok, String msg) {
				if (callback != null) {
					callback.onSigned(ok, msg);
				}
			}
		}).execute("kw", forumName, "fid", forumId);
	}

	public void release() {
		callback = null;
	}
}
