/*
 * Edits one picture before it is posted. onCreate reads the source code from the intent, builds
 * the title bar, the four turn and flip buttons and the image area, then runs PrepareTask.
 * PrepareTask copies a camera or album picture, scaled, into the upload and display files, or
 * skips copying for the compose screen's picture (12003), and on success starts GetImageTask to
 * show it. Filter buttons go through startFilterTask, and the save listener calls saveFile, which
 * writes mPreparedBitmap to the named file and to the upload file.
 */
package com.baidu.tiebasdk.write;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.tiebasdk.BaseActivity;
import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.data.AntiData;
import com.baidu.tiebasdk.util.ImageFileUtil;
import com.baidu.tiebasdk.util.ImageUtil;

/**
 * The picture editor: the camera's or album's picture (or the compose screen's, request 12003) is shown;
 * it can be turned left or right, flipped, and saved. The result extras say what became of it ("change",
 * "file_name", "delete"; "filename" when opened from the forum screen).
 */
public class WriteImageActivity extends BaseActivity {

	/**
	 * Extra key holding the source code that onCreate stores in requestCode.
	 */
	private static final String SOURCE = "source";
	/**
	 * True only when a forum id was passed.
	 */
	private static final String FROM_FRS = "from_frs";
	/**
	 * Size bound handed to both loaders in PrepareTask.
	 */
	private static final int MAX_SIZE = 1600;

	ProgressBar mProgress;
	Bitmap mBitmap;
	/**
	 * The bitmap saveFile writes; saveFile refuses when it is null or recycled.
	 */
	Bitmap mPreparedBitmap;
	boolean isEdited = false;
	Button mDelete;
	ImageView mImage;
	/**
	 * Kept so onDestroy can cancel it.
	 */
	GetImageTask mTask;
	boolean isFromFrs = false;
	/**
	 * Holds the source code (12001, 12002 or 12003), not necessarily the code the caller started
	 * this screen with.
	 */
	int requestCode;
	View mTitle;
	View mBeautifyRotateView;
	/**
	 * Only one filter task is tracked; startFilterTask cancels the previous one before starting
	 * the next.
	 */
	private FilterImageTask mFilterTask;

	/** source: 12001 the camera's picture, 12002 the album's (uri); the result comes back as resultCode. */
	public static void startActivityForResult(Activity activity, int source, int resultCode, Uri uri, String forumId, String forumName,
			AntiData anti) {
		// resultCode is the request code the caller gets its answer under; source only picks how
		// PrepareTask loads the picture.
		Intent intent = new Intent(activity, WriteImageActivity.class);
		intent.putExtra(SOURCE, source);
		intent.putExtra(FROM_FRS, forumId != null);
		intent.putExtra("forum_id", forumId);
		intent.putExtra("forum_name", forumName);
		intent.setData(uri);
		activity.startActivityForResult(intent, resultCode);
	}

	/** The compose screen's picture, already in the upload file, edited again. */
	public static void startActivityForResult(Activity activity, Bitmap bitmap, int requestCode) {
		Intent intent = new Intent(activity, WriteImageActivity.class);
		// SOURCE equals the request code here, so with 12003 the screen shows "delete" and
		// PrepareTask copies nothing.
		intent.putExtra(SOURCE, requestCode);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 0 when absent, which PrepareTask handles like the album source and reads the intent's
		// data uri.
		requestCode = getIntent().getIntExtra(SOURCE, 0);
		isFromFrs = getIntent().getBooleanExtra(FROM_FRS, false);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout title = new LinearLayout(this);
		button(title, "back", new ImageBackListener(this));
		button(title, "cancel", new ImageCancelListener(this));
		// The third button saves in both cases; only its label depends on the source.
		mDelete = button(title, requestCode == 12003 ? "delete" : "done", new ImageSaveListener(this));
		mTitle = title;
		root.addView(title);
		LinearLayout tools = new LinearLayout(this);
		String[] names = { "rotate_left", "rotate_right", "flip_horizontal", "flip_vertical" };
		for (int i = 0; i < names.length; i++) {
			// Each button's tag is its index as a string, "0" for rotate_left through "3" for
			// flip_vertical.
			button(tools, names[i], new FilterClickListener(this)).setTag(String.valueOf(i));
		}
		mBeautifyRotateView = tools;
		root.addView(tools);
		FrameLayout frame = new FrameLayout(this);
		mImage = new ImageView(this);
		mImage.setOnClickListener(new ToggleTitleListener(this));
		mProgress = new ProgressBar(this);
		mProgress.setVisibility(View.GONE);
		frame.addView(mImage);
		frame.addView(mProgress);
		root.addView(frame);
		setContentView(root);
		// Runs after the views exist; its result decides whether GetImageTask runs or an error
		// toast shows.
		new PrepareTask().execute();
	}

	/**
	 * Looks the label up by resource name, adds the button to parent and returns it so the caller
	 * can keep or tag it.
	 */
	private Button button(LinearLayout parent, String text, View.OnClickListener l) {
		Button b = new Button(this);
		b.setText(TiebaSDK.getStringIdByName(this, text));
		b.setOnClickListener(l);
		parent.addView(b);
		return b;
	}

	/**
	 * A turn tapped while a flip is still running cancels the flip's task first.
	 */
	void startFilterTask(String type) {
		if (mFilterTask != null) {
			mFilterTask.cancel();
		}
		mFilterTask = new FilterImageTask(this);
		mFilterTask.execute(type);
	}

	/** Saves the edited picture under this name; it also becomes the file that is uploaded. */
	boolean saveFile(String fileName) {
		if (mPreparedBitmap == null || mPreparedBitmap.isRecycled()) {
			return false;
		}
		// Both writes must succeed; when the first fails, the upload file is not written at all.
		return ImageFileUtil.saveBitmap(fileName, mPreparedBitmap) != null
				&& ImageFileUtil.saveBitmap("tieba_resized_image_sdk", mPreparedBitmap) != null;
	}

	@Override
	protected void onDestroy() {
		if (mTask != null) {
			mTask.cancel();
		}
		super.onDestroy();
	}

	/** Copies the camera's or album's picture, scaled, into the upload and display files, then shows it. */
	private final class PrepareTask extends BdAsyncTask<Object, Object, Boolean> {
		@Override
		protected Boolean doInBackground(Object... params) {
			// The compose screen's picture is already in the upload file, so there is nothing to
			// copy.
			if (requestCode == 12003) {
				return Boolean.TRUE;
			}
			try {
				// Source 12001 reads the camera's "camera.jpg"; any other source reads the
				// intent's uri, both bounded by MAX_SIZE.
				Bitmap b = requestCode == 12001 ? ImageUtil.loadBitmapFromFile("camera.jpg", MAX_SIZE)
						: ImageUtil.loadBitmapFromUri(WriteImageActivity.this, getIntent().getData(), MAX_SIZE);
				// The upload and display files come from the same scaled bitmap; a null bitmap or
				// a failed write gives false.
				return b != null && ImageFileUtil.saveBitmap("tieba_resized_image_sdk", b) != null
						&& ImageFileUtil.saveBitmap("tieba_resized_image_display_sdk", b) != null;
			} catch (Exception e) {
				// Any load or write failure ends in the error toast rather than a crash.
				return Boolean.FALSE;
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			if (ok) {
				mTask = new GetImageTask(WriteImageActivity.this);
				mTask.execute();
			} else {
				// The editor stays open with nothing to show.
				showToast(getString(TiebaSDK.getStringIdByName(WriteImageActivity.this, "pic_parser_error")));
			}
		}
	}
}
