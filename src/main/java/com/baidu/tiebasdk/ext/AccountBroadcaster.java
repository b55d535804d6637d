/*
 * Sends app-local broadcasts announcing that the current account posted a thread, replied to one,
 * or had its messages updated. Each one carries the account name and ID read from SdkManager at
 * send time, and posts and replies also carry the forum name. The stored context supplies both the
 * package restriction and the send call. Only the post path also notifies SdkManager.
 */
package com.baidu.tiebasdk.ext;

import android.content.Context;
import android.content.Intent;

import com.baidu.tiebasdk.SdkManager;

/**
* @ClassName: AccountBroadcaster
* @Description: 帐号发送广播，在帐号发送帖子、回帖、更新消息时触发。uname:用户名,uid:用户id,forum:贴吧名(回复和发帖)
 */
public class AccountBroadcaster {

	private Context context;

	public AccountBroadcaster(Context context) {
		this.context = context;
	}

	/**
	 * 用户发布了新的帖子
	 */
	public void sendPostThreadBroadcast(String forum) {
		Intent intent = new Intent("com.baidu.tiebasdk.broadcast.USER_POST_THREAD");
		intent.putExtra("uname", SdkManager.getCurrentAccountName());
		// getCurrentAccount() must return an account here, or the getID() call throws before
		// anything is sent.
		intent.putExtra("uid", SdkManager.getCurrentAccount().getID());
		intent.putExtra("forum", forum);
		// Restricting to the host's own package keeps other apps from receiving the account name
		// and ID.
		intent.setPackage(context.getPackageName());
		// SdkManager is notified before the broadcast goes out; the reply and message paths make
		// no such call.
		SdkManager.onUserPostThread();
		context.sendBroadcast(intent);
	}

	/**
	 * 用户回复了帖子
	 */
	public void sendReplyThreadBroadcast(String forum) {
		Intent intent = new Intent("com.baidu.tiebasdk.broadcast.USER_REPLY_THREAD");
		intent.putExtra("uname", SdkManager.getCurrentAccountName());
		intent.putExtra("uid", SdkManager.getCurrentAccount().getID());
		intent.putExtra("forum", forum);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * 用户消息更新
	 */
	public void sendUpdateMsgBroadcast() {
		Intent intent = new Intent("com.baidu.tiebasdk.broadcast.USER_UPDATE_MSG");
		intent.putExtra("uname", SdkManager.getCurrentAccountName());
		intent.putExtra("uid", SdkManager.getCurrentAccount().getID());
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
