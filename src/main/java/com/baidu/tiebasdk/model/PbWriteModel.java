/*
 * Sends one reply per send call in a BdAsyncTask and turns the raw JSON answer into one listener
 * call when the task ends. The WriteData's type picks the path: 2 goes to replyFloor without a
 * picture, anything else to replyPost with the resized picture file when setPhotoReady(true) was
 * called. writeData and photoReady are state the screen sets and reads back, and send overwrites
 * writeData with what it sends.
 */
package com.baidu.tiebasdk.model;

import android.text.TextUtils;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.data.VcodeInfo;
import com.baidu.tiebasdk.data.WriteData;
import com.baidu.tiebasdk.util.ImageFileUtil;

import org.json.JSONObject;

/**
 * Sends the thread screen's replies through TiebaSDK.replyPost and replyFloor (a picture, when one is
 * ready, goes up first); a captcha the server asks for comes back to the listener.
 */
public class PbWriteModel {

	private WriteData writeData;
	private boolean photoReady;
	private PbWriteListener listener;

	public void setListener(PbWriteListener listener) {
		this.listener = listener;
	}

	public void setPhotoReady(boolean ready) {
		photoReady = ready;
	}

	public boolean isPhotoReady() {
		return photoReady;
	}

	public WriteData getWriteData() {
		return writeData;
	}

	public void setWriteData(WriteData data) {
		writeData = data;
	}

	public void send(final WriteData data) {
		writeData = data;
		// The picture path is resolved before the task starts; floor replies (type 2) never carry
		// one, even with a photo ready.
		final String picture = photoReady && data.getType() != 2 ? ImageFileUtil.getFile("tieba_resized_image_sdk").getPath() : null;
		new BdAsyncTask<Object, Object, String>() {
			@Override
			protected String doInBackground(Object... params) {
				// In both calls the last argument is "1" only when a captcha answer is set, and
				// null otherwise.
				if (data.getType() == 2) {
					return TiebaSDK.replyFloor(data.getContent(), data.getForumName(), data.getForumId(), data.getThreadId(), data.getFloor(),
							data.getVcode(), data.getVcodeMD5(), data.getVcode() == null ? null : "1");
				}
				return TiebaSDK.replyPost(data.getContent(), picture, data.getForumName(), data.getForumId(), data.getThreadId(),
						data.getVcode(), data.getVcodeMD5(), data.getVcode() == null ? null : "1");
			}

			@Override
			protected void onPostExecute(String result) {
				// With no listener the answer is dropped.
				if (listener == null) {
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					// optInt gives 0 when error_code is missing, so such an answer counts as a
					// success.
					int code = json.optInt("error_code");
					if (code == 0) {
						listener.onWriteFinished(true, com.baidu.tiebasdk.SdkManager.getApp().getString(TiebaSDK.getStringIdByName(com.baidu.tiebasdk.SdkManager.getApp(), "send_success")),
								null, data);
					} else {
						VcodeInfo vcode = null;
						// Codes 5 and 6 carry a captcha, which VcodeInfo parses from the whole raw
						// answer; other errors pass no captcha.
						if (code == 5 || code == 6) {
							vcode = new VcodeInfo();
							vcode.parse(result);
						}
						listener.onWriteFinished(false, json.optString("error_msg"), vcode, data);
					}
				} catch (Exception e) {
					// A null or non-JSON answer lands here: its raw text becomes the message, or
					// null when it is empty.
					listener.onWriteFinished(false, TextUtils.isEmpty(result) ? null : result, null, data);
				}
			}
		}.execute();
	}
}
