/*
 * Shows a captcha picture and posts the compose again with the typed answer, either as a new
 * thread or as a reply. A caller opens it through start, which copies a WriteModel into intent
 * extras; onCreate reads those extras back into a fresh model and builds the screen. Each tap on
 * send runs SendTask, which builds and posts the request in the background and then either returns
 * RESULT_OK or shows the server's error and stays open.
 */
package com.baidu.tiebasdk.write;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.widget.ImageView.BdImage;
import com.baidu.tiebasdk.BaseActivity;
import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.data.Config;
import com.baidu.tiebasdk.model.WriteModel;
import com.baidu.tiebasdk.util.AsyncImageLoader;
import com.baidu.tiebasdk.util.HttpRequest;

/**
 * The captcha screen: shows the captcha picture, and sends the post again with the typed answer. The
 * caller gets RESULT_OK once the post went through.
 */
public class VcodeActivity extends BaseActivity {

	static final String MODEL = "model";

	/**
	 * The typed answer, read from SendTask's background thread when the request is built.
	 */
	EditText mInput;
	ImageView mImage;
	/**
	 * Rebuilt in onCreate from the intent extras, not shared with the caller's model.
	 */
	WriteModel mModel;

	/**
	 * Opens with the given is_ad flag; the overload below always passes false.
	 */
	public static void startActivityForResult(Activity activity, WriteModel model, boolean isAd, int requestCode) {
		start(activity, VcodeActivity.class, model, isAd, requestCode);
	}

	public static void startActivityForResult(Activity activity, WriteModel model, int requestCode) {
		start(activity, VcodeActivity.class, model, false, requestCode);
	}


	/**
	 * The extra keys written here must match the ones onCreate reads, or the rebuilt model loses
	 * those fields.
	 */
	static void start(Activity activity, Class<?> cls, WriteModel model, boolean isAd, int requestCode) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra("type", model.getType());
		intent.putExtra("forum_id", model.getForumId());
		intent.putExtra("forum_name", model.getForumName());
		intent.putExtra("thread_id", model.getThreadId());
		intent.putExtra("floor_id", model.getFloor());
		intent.putExtra("title", model.getTitle());
		intent.putExtra("content", model.getContent());
		intent.putExtra("vcode_md5", model.getVcodeMD5());
		intent.putExtra("vcode_url", model.getVcodeUrl());
		intent.putExtra("is_ad", isAd);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		mModel = new WriteModel();
		// A missing type falls back to 0, which SendTask treats as a new thread.
		mModel.setType(i.getIntExtra("type", 0));
		mModel.setForumId(i.getStringExtra("forum_id"));
		mModel.setForumName(i.getStringExtra("forum_name"));
		mModel.setThreadId(i.getStringExtra("thread_id"));
		mModel.setFloor(i.getStringExtra("floor_id"));
		mModel.setTitle(i.getStringExtra("title"));
		mModel.setContent(i.getStringExtra("content"));
		mModel.setVcodeMD5(i.getStringExtra("vcode_md5"));
		mModel.setVcodeUrl(i.getStringExtra("vcode_url"));
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mImage = new ImageView(this);
		mInput = new EditText(this);
		Button send = new Button(this);
		send.setText(TiebaSDK.getStringIdByName(this, "send_reply"));
		send.setOnClickListener(v -> new SendTask().execute());
		root.addView(mImage);
		root.addView(mInput);
		root.addView(send);
		setContentView(root);
		// A non-null return is shown right away; otherwise the callback sets the picture once it
		// has loaded.
		BdImage image = new AsyncImageLoader(this).loadImage(mModel.getVcodeUrl(), (img, url, frame) -> {
			if (img != null) {
				mImage.setImageBitmap(img.getBitmap());
			}
		});
		if (image != null) {
			mImage.setImageBitmap(image.getBitmap());
		}
	}

	private final class SendTask extends BdAsyncTask<Object, Object, HttpRequest> {
		@Override
		protected HttpRequest doInBackground(Object... params) {
			// Types 0 and 3 start a thread with a title; any other type, e.g. 1, replies to
			// thread_id, quoting floor_id when one was passed.
			boolean thread = mModel.getType() == 0 || mModel.getType() == 3;
			HttpRequest request = new HttpRequest(Config.SERVER_ADDRESS + (thread ? "c/c/thread/add" : "c/c/post/add"));
			request.addParam("anonymous", "0");
			request.addParam("fid", mModel.getForumId());
			request.addParam("kw", mModel.getForumName());
			request.addParam("content", mModel.getContent());
			if (thread) {
				request.addParam("title", mModel.getTitle());
			} else {
				request.addParam("tid", mModel.getThreadId());
				if (mModel.getFloor() != null) {
					request.addParam("quote_id", mModel.getFloor());
				}
			}
			// Whitespace around the answer is dropped, so " ab12 " is sent as "ab12".
			request.addParam("vcode", mInput.getText().toString().trim());
			request.addParam("vcode_md5", mModel.getVcodeMD5());
			request.setNeedSign(true);
			request.setNeedTbs(true);
			// Blocking network call, which is why it runs in doInBackground.
			request.post();
			return request;
		}

		@Override
		protected void onPostExecute(HttpRequest request) {
			// On failure the screen stays open with the server's message, so the user can type a
			// new answer and send again.
			if (request.isSuccess()) {
				setResult(RESULT_OK);
				finish();
			} else {
				showToast(request.getErrorMsg());
			}
		}
	}
}
