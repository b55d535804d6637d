package com.baidu.tiebasdk.pb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.pool.ObjectPool;
import com.baidu.mobstat.StatService;
import com.baidu.tbadk.widget.richText.ImageViewPoolFactory;
import com.baidu.tbadk.widget.richText.RichTextCallback;
import com.baidu.tbadk.widget.richText.RichTextData;
import com.baidu.tbadk.widget.richText.RichTextSpan;
import com.baidu.tbadk.widget.richText.TextViewPoolFactory;
import com.baidu.tiebasdk.BaseActivity;
import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.data.PbData;
import com.baidu.tiebasdk.data.PostData;
import com.baidu.tiebasdk.data.ThreadData;
import com.baidu.tiebasdk.data.WriteData;
import com.baidu.tiebasdk.model.PbModel;
import com.baidu.tiebasdk.model.PbWriteModel;
import com.baidu.tiebasdk.model.SubPbModel;
import com.baidu.tiebasdk.util.ImageUtil;
import com.baidu.tiebasdk.write.AtListActivity;
import com.baidu.tiebasdk.write.WriteImageActivity;

/**
 * A thread's screen: its posts page by page (host only, reverse order, jump to a page), floors' replies,
 * replies with a picture or an @, pictures opened full size, copy, and a manager's delete and forbid. The
 * result carries the thread id back ("tid"). As the posts' RichTextCallback it opens tapped links and videos
 * as web addresses and lends the rich text its view pools.
 */
public class NewPbActivity extends BaseActivity implements RichTextCallback {

	static final String THREAD_ID = "thread_id";
	static final String POST_ID = "post_id";
	static final String HOST_ONLY = "host_only";
	static final String FROM_FRS = "from_frs";
	static final String IS_AD = "is_ad";

	PbFragment mView;
	PbModel mPbModel;
	SubPbModel mSubPbModel;
	PbWriteModel mWriteModel;
	Handler mHandler;
	boolean isShowKeyboard = false;
	PostData postData;
	DialogInterface.OnClickListener mOnCopyClickListener;
	int imgIndex = 0;
	private PbSubModelHelper mSubModelHelper;
	private final ObjectPool mImageViewPool = new ObjectPool(new ImageViewPoolFactory(this), 10);
	private final ObjectPool mTextViewPool = new ObjectPool(new TextViewPoolFactory(this), 10);

	public static void startNormal(Context context, String threadId, String postId, String from) {
		Intent intent = new Intent(context, NewPbActivity.class);
		intent.putExtra(THREAD_ID, threadId);
		intent.putExtra(POST_ID, postId);
		intent.putExtra("st_type", from);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** From a forum's list; the result comes back with requestCode. */
	public static void startFromThread(Activity activity, ThreadData thread, String from, int requestCode, boolean hostOnly,
			boolean hostMenu, boolean isAd) {
		Intent intent = new Intent(activity, NewPbActivity.class);
		intent.putExtra(THREAD_ID, thread.getTid());
		intent.putExtra("st_type", from);
		intent.putExtra(HOST_ONLY, hostOnly);
		intent.putExtra(FROM_FRS, true);
		intent.putExtra(IS_AD, isAd);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mHandler = new Handler(new PbMessageHandler(this));
		mOnCopyClickListener = new PbPostDeleteDialogListener(this);
		mPbModel = new PbModel(this, intent.getStringExtra(THREAD_ID), intent.getStringExtra(POST_ID),
				intent.getBooleanExtra(HOST_ONLY, false), intent.getBooleanExtra(FROM_FRS, false), false);
		mPbModel.setListener(new PbDataLoadCallback(this));
		mSubPbModel = new SubPbModel(this);
		mSubPbModel.setListener(new PbLoadCallback(this));
		mWriteModel = new PbWriteModel();
		mWriteModel.setListener(new PbWriteCallback(this));
		mSubModelHelper = new PbSubModelHelper(this);
		mView = new PbFragment(this);
		Intent result = new Intent();
		result.putExtra("tid", intent.getStringExtra(THREAD_ID));
		result.putExtra("type", 1);
		setResult(RESULT_OK, result);
		mView.showRefreshing();
		mPbModel.load(0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSubModelHelper.refreshIfLoaded();
		mHandler.post(new PbViewRefreshTask(this));
	}

	@Override
	protected void onDestroy() {
		mPbModel.cancel();
		mSubPbModel.cancelLoad();
		super.onDestroy();
	}

	private WriteData newWriteData(int type, String content) {
		PbData data = mPbModel.getPbData();
		WriteData w = new WriteData();
		w.setType(type);
		w.setForumId(data.getForum().getId());
		w.setForumName(data.getForum().getName());
		w.setThreadId(mPbModel.getThreadId());
		w.setContent(content);
		return w;
	}

	/** Sends the reply box's text (and picture) to the thread; an empty reply only shows the tip. */
	void postPbReply() {
		String content = mView.replyEditText.getText().toString().trim();
		if (content.length() == 0 && !mWriteModel.isPhotoReady()) {
			mView.showToast(getString(TiebaSDK.getStringIdByName(this, "content_empty")));
			return;
		}
		mView.showRefreshing();
		mWriteModel.send(newWriteData(1, content));
	}

	/** Sends the floor panel's reply to the floor of this post. */
	void postSubPbReply(String postId) {
		String content = mView.subPbHelper.reply.getText().toString().trim();
		if (content.length() == 0) {
			mView.showToast(getString(TiebaSDK.getStringIdByName(this, "content_empty")));
			return;
		}
		WriteData w = newWriteData(2, content);
		w.setFloor(postId);
		mView.showRefreshing();
		mWriteModel.send(w);
	}

	/** What needs the full client: says so, with its button. */
	void showDownLoadDialog(int messageId, int buttonId, String event) {
		StatService.onEvent(this, event, "pbclick", 1);
		new AlertDialog.Builder(this).setMessage(messageId).setPositiveButton(buttonId, null).show();
	}

	/** The rich text holding the picture of this url; imgIndex becomes the picture's place in it. */
	RichTextData validImage(String url, int index) {
		for (Object o : mPbModel.getPbData().getPostList()) {
			RichTextData text = ((PostData) o).getRichText();
			for (int i = 0; i < text.getItems().size(); i++) {
				RichTextSpan span = (RichTextSpan) text.getItems().get(i);
				if (span.getType() == 8 && span.getMedia() != null && span.getMedia().getSrc().equals(url)) {
					imgIndex = i;
					return text;
				}
			}
		}
		return null;
	}

	@Override
	public void onAtClicked(Context context, String userName) {
	}

	@Override
	public void onLinkClicked(Context context, String link) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}

	@Override
	public void onSongClicked(Context context, String songId) {
	}

	@Override
	public void onVideoClicked(Context context, String url) {
		onLinkClicked(context, url);
	}

	@Override
	public void onVideoP2PClicked(Context context, String url) {
		onLinkClicked(context, url);
	}

	@Override
	public ObjectPool getImageViewPool() {
		return mImageViewPool;
	}

	@Override
	public ObjectPool getTextViewPool() {
		return mTextViewPool;
	}

	@Override
	public ListView getListView() {
		return mView.listView;
	}

	/** The rows give their rich text view no id. */
	@Override
	public int getRichTextViewId() {
		return 0;
	}

	String encodeImageUrl(RichTextSpan span) {
		return span.getMedia().getSrc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 12001:
			WriteImageActivity.startActivityForResult(this, 12001, 12010, null, null, null, null);
			break;
		case 12002:
			if (data != null && data.getData() != null) {
				WriteImageActivity.startActivityForResult(this, 12002, 12009, data.getData(), null, null, null);
			}
			break;
		case 12003:
			if (data != null && data.getBooleanExtra("delete", false)) {
				mView.showImage(null);
				mWriteModel.setPhotoReady(false);
				break;
			}
			if (data == null || !data.getBooleanExtra("change", false)) {
				break;
			}
		case 12009:
		case 12010:
			final String name = data != null && data.getStringExtra("file_name") != null ? data.getStringExtra("file_name")
					: "tieba_resized_image_display_sdk";
			new BdAsyncTask<Object, Object, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Object... params) {
					return ImageUtil.loadBitmapFromFile(name, 300);
				}

				@Override
				protected void onPostExecute(Bitmap bitmap) {
					new PbBitmapCallback(NewPbActivity.this).onResult(bitmap);
				}
			}.execute();
			break;
		case 12004:
		case 12005:
			String nameShow = AtListActivity.getNameShow(data);
			if (nameShow != null) {
				(requestCode == 12004 ? mView.replyEditText : mView.subPbHelper.reply).append("@" + nameShow + " ");
			}
			break;
		case 12006:
			mView.onPostResult(true);
			if (mPbModel.loadLatest()) {
				mView.showRefreshing();
			}
			break;
		default:
			break;
		}
	}
}
