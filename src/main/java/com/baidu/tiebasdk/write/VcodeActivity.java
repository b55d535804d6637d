package com.baidu.tiebasdk.write;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.widget.ImageView.BdImage;
import com.baidu.tbadk.imageManager.TbImageCallback;
import com.baidu.tiebasdk.BaseActivity;
import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.data.Config;
import com.baidu.tiebasdk.data.VcodeInfo;
import com.baidu.tiebasdk.model.WriteModel;
import com.baidu.tiebasdk.util.AsyncImageLoader;
import com.baidu.tiebasdk.util.HttpRequest;

/**
 * The captcha screen: shows the captcha picture, and sends the post again with the typed answer. The
 * caller gets RESULT_OK once the post went through.
 */
public class VcodeActivity extends BaseActivity {

	static final String MODEL = "model";

	EditText mInput;
	ImageView mImage;
	WriteModel mModel;

	public static void startActivityForResult(Activity activity, WriteModel model, boolean isAd, int requestCode) {
		start(activity, VcodeActivity.class, model, isAd, requestCode);
	}

	public static void startActivityForResult(Activity activity, WriteModel model, int requestCode) {
		start(activity, VcodeActivity.class, model, false, requestCode);
	}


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
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SendTask().execute();
			}
		});
		root.addView(mImage);
		root.addView(mInput);
		root.addView(send);
		setContentView(root);
		loadImage();
	}

	/** Shows the picture of the captcha in the model. */
	private void loadImage() {
		BdImage image = new AsyncImageLoader(this).loadImage(mModel.getVcodeUrl(), new TbImageCallback() {
			@Override
			public void imageLoaded(BdImage img, String url, boolean frame) {
				if (img != null) {
					mImage.setImageBitmap(img.getBitmap());
				}
			}
		});
		if (image != null) {
			mImage.setImageBitmap(image.getBitmap());
		}
	}

	private final class SendTask extends BdAsyncTask<Object, Object, HttpRequest> {
		private String response;

		@Override
		protected HttpRequest doInBackground(Object... params) {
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
			request.addParam("vcode", mInput.getText().toString().trim());
			request.addParam("vcode_md5", mModel.getVcodeMD5());
			request.setNeedSign(true);
			request.setNeedTbs(true);
			response = request.post();
			return request;
		}

		@Override
		protected void onPostExecute(HttpRequest request) {
			if (request.isSuccess()) {
				setResult(RESULT_OK);
				finish();
			} else {
				// A refused answer drops its captcha; the answer carries the next one to show.
				VcodeInfo next = new VcodeInfo();
				next.parse(response);
				if (next.getVcodeUrl() != null) {
					mModel.setVcodeMD5(next.getVcodeMd5());
					mModel.setVcodeUrl(next.getVcodeUrl());
					mInput.setText("");
					loadImage();
				}
				showToast(request.getErrorMsg());
			}
		}
	}
}
