/*
 * Collects a new thread, a reply, a floor reply or a location-based post or reply from the user
 * and submits it. Static launchers pack the post type, forum, thread, floor and flags into an
 * Intent and start this activity for a result, unless the anti data forbids posting. onCreate
 * builds a WriteModel from saved state or the Intent, swaps in a stored draft when one matches,
 * and then initUI fills and configures the views for that type. Picture choosing runs through
 * other activities and onActivityResult, where a LoadImageTask decodes the picture under a
 * 10-second timeout, and startLoadImage/stopLoadImage toggle the loading state that
 * refreshPostButton reads. The back key goes through popupSaveDraft, which finishes, deletes an
 * emptied draft, or asks whether to save.
 */
package com.baidu.tiebasdk.write;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.tbadk.imageManager.SkinUtil;
import com.baidu.tbadk.imageManager.TextSpanManager;
import com.baidu.tbadk.widget.richText.RichTextUtil;
import com.baidu.tiebasdk.BaseActivity;
import com.baidu.tiebasdk.SdkManager;
import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.data.AntiData;
import com.baidu.tiebasdk.data.Config;
import com.baidu.tiebasdk.model.WriteModel;
import com.baidu.tiebasdk.service.TiebaPrepareImageService;
import com.baidu.tiebasdk.util.DatabaseService;
import com.baidu.tiebasdk.util.TiebaLog;
import com.baidu.tiebasdk.util.UrlSigner;

public class WriteActivity extends BaseActivity {

	/**
	 * The post being edited. initData may replace it wholesale with a stored draft, so any
	 * reference taken before that points at a discarded object.
	 */
	WriteModel mModel = null;
	/**
	 * Set only from the FEED_BACK extra or saved state. With type 0 it prefills the title and
	 * content and switches the header text in initUI.
	 */
	private boolean isFeedBack = false;

	/**
	 * Keys shared by the launcher Intent extras and the saved-instance Bundle. The launchers,
	 * initData and onSaveInstanceState must use the same names or values are silently lost.
	 */
	private static final String TYPE = "type";
	private static final String FORUM_ID = "forum_id";
	private static final String FORUM_NAME = "forum_name";
	private static final String THREAD_ID = "thread_id";
	private static final String FLOOR_ID = "floor_id";
	private static final String FLOOR_NUM = "floor_num";
	private static final String SUB_USER_NAME = "sub_user_name";
	private static final String FEED_BACK = "feed_back";
	private static final String REPLY_SUB_PB = "reply_sub_pb";
	private static final String IS_AD = "is_ad";
	private static final String REFRESH_PIC = "refresh_pic";
	/**
	 * popupSaveDraft shows the save-draft dialog only while this is true. Otherwise a non-empty
	 * editor just finishes.
	 */
	boolean hasChanged = false;

	InputMethodManager mInputManager = null;

	EditText mPostTitle = null;
	EditText mPostContent = null;
	ImageView mBack = null;
	Button mPost = null;
	ImageView mselectAt = null;
	ImageView mSelectImage = null;
	ProgressBar mImageProgressBar = null;
	FrameLayout mImageContainer = null;
	ImageView mImage = null;
	private TextView mName = null;

	AlertDialog mSelectImageDialog = null;
	LoadImageTask mImageTask = null;
	PostThreadTask mPostThreadTask = null;

	private DialogInterface.OnCancelListener mDialogCancelListener = null;

	private AlertDialog mDraftDialog = null;

	/**
	 * Picture currently shown. For types other than 0, a non-null value counts as postable content
	 * in refreshPostButton. It is recycled in startLoadImage and onDestroy.
	 */
	Bitmap mBitmap = null;

	/**
	 * Runs the delayed keyboard request and the image-load timeout. Both runnables are posted
	 * here, so removeCallbacks on this handler cancels them.
	 */
	private Handler mHandler = new Handler();

	/**
	 * True between startLoadImage and stopLoadImage. While set, refreshPostButton keeps the post
	 * button disabled.
	 */
	private boolean mIsLoadingImage = false;

	private boolean mIsReplySubPb = false;
	private String mSubUserName = null;

	private RelativeLayout mParent = null;
	private LinearLayout mLocationContainer = null;
	private TextView mLocationText = null;

	private LinearLayout mTitle = null;
	private RelativeLayout mTools = null;

	/**
	 * Launches a new thread (type 0) with request code 13003. When refreshPic is true, reloadPic
	 * starts loading fileName, or a default name if fileName is null, as soon as the screen is
	 * built.
	 */
	public static void startAcitivityForResult(Activity activity,
			String forumid, String forumname, AntiData anti, boolean refreshPic,
			String fileName) {
		startAcitivityForResult(activity, 0, forumid, forumname, null, null, 0,
				anti, 13003, false,
				false, null, false, refreshPic, fileName);
	}

	/**
	 * Location-based reply (type 4). The post id travels as the thread id, and because anti is
	 * null the permission check is skipped and the activity always starts.
	 */
	public static void startAcitivityForLbsReply(Activity activity,
			String forumid, String forumname, String postid) {
		startAcitivityForResult(activity, 4, forumid, forumname,
				postid, null, 0, null, 13006, false,
				false, null, false, false, null);
	}

	public static void startAcitivity(Activity activity, String forumid,
			String forumname, AntiData anti) {
		startAcitivityForResult(activity, 0, forumid, forumname, null, null, 0,
				anti, 13003, false, false, null, false,
				false, null);
	}

	/**
	 * Same as a plain new thread, but with FEED_BACK set so initUI prefills a feedback title and
	 * device details.
	 */
	public static void startActivityFeedBack(Activity activity, String forumid,
			String forumname, AntiData antiData) {
		startAcitivityForResult(activity, 0, forumid, forumname, null, null, 0,
				antiData, 13003, true, false, null,
				false, false, null);
	}

	/**
	 * A non-null cid selects a floor reply (type 2, code 13001). Otherwise it is a thread reply
	 * (type 1, code 13002), and the floor number and ad flag pass through.
	 */
	public static void startAcitivity(Activity activity, String forumid,
			String forumname, String postid, String cid, int floor_num,
			boolean isAd, AntiData anti) {
		if (cid != null) {
			startAcitivityForResult(activity, 2, forumid, forumname, postid,
					cid, floor_num, anti,
					13001, false, false, null,
					isAd, false, null);
		} else {
			startAcitivityForResult(activity, 1, forumid, forumname, postid,
					null, floor_num, anti,
					13002, false, false, null,
					isAd, false, null);
		}
	}

	/**
	 * Thread reply that always sets REFRESH_PIC, so loading fileName begins right after initUI.
	 */
	public static void startAcitivity(Activity activity, String forumid,
			String forumname, String postid, AntiData anti, String fileName) {
		startAcitivityForResult(activity, 1, forumid, forumname, postid, null, 0,
				anti, 13002, false, false, null, false,
				true, fileName);
	}
	
	public static void startActivityForLbs(Activity activity){
		startActivityForLbs(activity, false, null);
	}

	/**
	 * Location-based post (type 3) with empty forum id and name and no anti check.
	 */
	public static void startActivityForLbs(Activity activity, boolean refreshPic, String fileName){
		startAcitivityForResult(activity, 3, "", "", null,
				null, 0, null, 13005, false, false, null, false,
				refreshPic, fileName);
	}
	
	/**
	 * Like the other reply launcher, but it carries the sub-floor reply flag and the user name
	 * being answered. isAd is fixed to false.
	 */
	public static void startAcitivity(Activity activity, String forumid,
			String forumname, String postid, String cid, int floor_num,
			String subFloorUserName, AntiData anti, boolean isReplySubPb) {
		if (cid != null) {
			startAcitivityForResult(activity, 2, forumid, forumname, postid,
					cid, floor_num, anti,
					13001, false, isReplySubPb, subFloorUserName,
					false, false, null);
		} else {
			startAcitivityForResult(activity, 1, forumid, forumname, postid,
					null, floor_num, anti,
					13002, false, isReplySubPb, subFloorUserName,
					false, false, null);
		}
	}

	/**
	 * Starts the activity when anti is null or getIfpost() is non-zero. For example, anti with
	 * getIfpost() == 0 shows the forbid info and nothing is launched. Optional extras are written
	 * only when present, and a floor_num of 0 is omitted, which initData reads back as its default
	 * 0 anyway.
	 */
	private static void startAcitivityForResult(Activity activity, int type,
			String forumid, String forumname, String postid, String cid,
			int floor_num, AntiData anti, int code, boolean isFeedBack,
			boolean isReplySubPb, String subUserName, boolean isAd,
			boolean refreshPic, String file_name) {
		if (anti == null || anti.getIfpost() != 0) {
			Intent intent = new Intent(activity, WriteActivity.class);
			intent.putExtra(TYPE, type);
			intent.putExtra(FORUM_ID, forumid);
			intent.putExtra(FORUM_NAME, forumname);
			intent.putExtra(REPLY_SUB_PB, isReplySubPb);
			intent.putExtra(IS_AD, isAd);
			if(file_name != null){
				intent.putExtra("file_name", file_name);
			}
			intent.putExtra(REFRESH_PIC, refreshPic);
			if (isFeedBack) {
				intent.putExtra(FEED_BACK, true);
			}
			if (postid != null) {
				intent.putExtra(THREAD_ID, postid);
			}
			if (cid != null) {
				intent.putExtra(FLOOR_ID, cid);
			}

			if (floor_num > 0) {
				intent.putExtra(FLOOR_NUM, floor_num);
			}

			if (subUserName != null) {
				intent.putExtra(SUB_USER_NAME, subUserName);
			}

			activity.startActivityForResult(intent, code);
		} else {
			UrlSigner.showForbidInfo(activity, anti.getForbid_info());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The input manager is fetched first so onPause can hide the keyboard. initData must run
		// before initUI because initUI reads mModel throughout.
		mInputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		initData(savedInstanceState);
		initUI();
	}

	@Override
	protected void onDestroy() {
		// Cancels both background tasks and drops their references so none of their work lands on
		// this finished screen.
		TiebaPrepareImageService.StopService();
		if (mImageTask != null) {
			mImageTask.cancel();
			mImageTask = null;
		}
		if (mPostThreadTask != null) {
			mPostThreadTask.cancel();
			mPostThreadTask = null;
		}
		if (mImageProgressBar != null) {
			mImageProgressBar.setVisibility(View.GONE);
		}
		closeDialog();

		// The view is detached from the bitmap before the bitmap is recycled, because Android
		// cannot draw a recycled bitmap.
		mImage.setImageBitmap(null);
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		// Drops any pending load timeout so it cannot run after destruction.
		mHandler.removeCallbacks(mLoadImageRun);
		super.onDestroy();
	}

	/**
	 * 是否保存草稿
	 */
	final void popupSaveDraft() {
		if (mModel != null && mModel.getType() == 2 && mIsReplySubPb) { // 楼中楼页面的回复，不存草稿
			finish();

		} else if (mDraftDialog != null
				&& (mPostTitle.getText().toString().length() > 0 || mPostContent
						.getText().toString().length() > 0)) {

			if (hasChanged) { // 存草稿情况-start
				mDraftDialog.show();
				// 按钮宽度随文字自适应
				Button neutralButton = mDraftDialog
						.getButton(DialogInterface.BUTTON_NEUTRAL);
				if (neutralButton != null) {
					ViewGroup.LayoutParams params = neutralButton
							.getLayoutParams();
					params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					neutralButton.setLayoutParams(params);
				}
				Button cancelButton = mDraftDialog
						.getButton(DialogInterface.BUTTON_NEGATIVE);
				if (cancelButton != null) {
					ViewGroup.LayoutParams params = cancelButton
							.getLayoutParams();
					params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					cancelButton.setLayoutParams(params);
				}
				Button posiButton = mDraftDialog
						.getButton(DialogInterface.BUTTON_POSITIVE);
				if (posiButton != null) {
					ViewGroup.LayoutParams params = posiButton.getLayoutParams();
					params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					posiButton.setLayoutParams(params);
				}
			} else {
				finish();
			}
		} else {
			// 内容为空，删除已有草稿
			if (mModel.getHaveDraft()) {
				DatabaseService.deleteDraft(mModel);
			}
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and routed to the draft check. Every other key goes to the default
		// handling.
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			popupSaveDraft();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}

		return b;
	}

	@Override
	protected void onChangeSkinType(int type) {
		super.onChangeSkinType(type);
		SkinUtil.setTitleBarBackground(mTitle);
		SkinUtil.setTitleTextColor(mName);
		SkinUtil.setBackButtonSkin(mBack);
		mParent.setBackgroundColor(getResources().getColor(TiebaSDK.getColorIdByName(this, "tieba_white")));
		SkinUtil.setViewBackground(mPostTitle, TiebaSDK.getDrawableIdByName(this, "tieba_write_title_bg"));
		mPostContent.setBackgroundColor(0xfff7f7f7);
		mTools.setBackgroundColor(0xfff7f7f7);
		int textColor = getResources().getColor(TiebaSDK.getColorIdByName(this, "tieba_write_color"));
		int textHintColor = getResources().getColor(TiebaSDK.getColorIdByName(this, "tieba_write_hint_color"));
		mPostTitle.setTextColor(textColor);
		mPostContent.setTextColor(textColor);
		mLocationText.setTextColor(textColor);
		// The text and selection are captured, the field is emptied, the hint colour changed and
		// the same text and selection put back. The user's text and cursor survive the re-skin.
		Editable textTitle = mPostTitle.getText();
		int selection_start_title = mPostTitle.getSelectionStart();
		int selection_end_title = mPostTitle.getSelectionEnd();
		mPostTitle.setText(null);
		mPostTitle.setHintTextColor(textHintColor);
		mPostTitle.setText(textTitle);
		mPostTitle.setSelection(selection_start_title,selection_end_title);
		Editable textContent = mPostContent.getText();
		int selection_start_content = mPostContent.getSelectionStart();
		int selection_end_content = mPostContent.getSelectionEnd();
		mPostContent.setText(null);
		mPostContent.setHintTextColor(textHintColor);
		mPostContent.setText(textContent);
		mPostContent.setSelection(selection_start_content,selection_end_content);
		// Button colours come from the skin, so its enabled state is re-applied afterwards.
		refreshPostButton();
	}

	private void initUI() {
		setContentView(TiebaSDK.getLayoutIdByName(this, "tieba_write_activity"));

		mTools = (RelativeLayout) findViewById(TiebaSDK.getResIdByName(this, "tools"));
		mParent = (RelativeLayout) findViewById(TiebaSDK.getResIdByName(this, "parent"));
		mTitle = (LinearLayout) findViewById(TiebaSDK.getResIdByName(this, "title"));
		mLocationContainer = (LinearLayout) findViewById(TiebaSDK.getResIdByName(this, "location_container"));
		mLocationText = (TextView) findViewById(TiebaSDK.getResIdByName(this, "location_text"));

		// Index 0 is take photo and index 1 is album. SelectImageItemListener receives the chosen
		// index.
		String[] items = new String[] {
				getString(TiebaSDK.getStringIdByName(this, "take_photo")),
				getString(TiebaSDK.getStringIdByName(this, "album")) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(TiebaSDK.getStringIdByName(this, "operation")));
		builder.setItems(items, new SelectImageItemListener(this));
		// Built only once, so a repeated initUI keeps the existing dialog.
		if (mSelectImageDialog == null) {
			mSelectImageDialog = builder.create();
			mSelectImageDialog.setCanceledOnTouchOutside(true);
		}

		// 发表按钮
		mPost = (Button) findViewById(TiebaSDK.getResIdByName(this, "post"));
		mPost.setOnFocusChangeListener(mFocusChangeListener);

		// 图片容器
		mImageContainer = (FrameLayout) findViewById(TiebaSDK.getResIdByName(this, "image_container"));

		mImageProgressBar = (ProgressBar) findViewById(TiebaSDK.getResIdByName(this, "image_progress"));
		mImage = (ImageView) findViewById(TiebaSDK.getResIdByName(this, "image"));
		mImage.setOnClickListener(new ImageClickListener(this));
		mPostTitle = (EditText) findViewById(TiebaSDK.getResIdByName(this, "post_title"));
		mPostTitle.setOnFocusChangeListener(mFocusChangeListener);
		// For type 0, a draft title wins. Otherwise, in feedback mode the feedback prefix is set
		// with the caret after it. Types 1 and 2 leave the title alone because it is hidden below.
		if (mModel.getType() == 0) {
			if (mModel.getTitle() != null) {
				mPostTitle.setText(mModel.getTitle());
			} else {
				if (isFeedBack) {
					mPostTitle.setText(getResources().getString(TiebaSDK.getStringIdByName(this, "android_feedback")));
					mPostTitle
							.setSelection(getResources()
									.getString(
											TiebaSDK.getStringIdByName(this,
													"android_feedback"))
									.length());
				}
			}
		} else if (mModel.getType() == 1) {

		} else if (mModel.getType() == 2) {

		}
		// The watcher is added after the prefill, so the programmatic setText above is not
		// reported to it.
		mPostTitle.addTextChangedListener(new TitleTextWatcher(this));
		// After 200 ms, mKeyBoradRun asks for the keyboard on the title field.
		mHandler.postDelayed(mKeyBoradRun, 200);

		mPostContent = (EditText) findViewById(TiebaSDK.getResIdByName(this, "post_content"));

		mSelectImage = (ImageView) findViewById(TiebaSDK.getResIdByName(this, "select_image"));
		mSelectImage.setOnClickListener(new SelectImageClickListener(this));

		// Draft content takes priority and is turned back into spans by TextSpanManager. Otherwise
		// the prefill depends on type. For example, a type 2 non-sub-floor reply with floor number
		// 5 gets the reply_x_floor text formatted with 5 and the caret at its end.
		if (mModel.getContent() != null && mModel.getContent().length() > 0) {
			SpannableString span = TextSpanManager.getInstance()
					.toSpannable(mModel.getContent());
			mPostContent.setText(span);
		} else if (mModel.getType() == 2) {
			if (mIsReplySubPb) {
				// 楼中楼回复暂时没有图片功能
				mSelectImage.setVisibility(View.GONE);
				if (mSubUserName != null && mSubUserName.length() > 0) {
					mPostContent.setText(getString(TiebaSDK.getStringIdByName(this,
							"reply_sub_floor"), mSubUserName));
					mPostContent.setSelection(mPostContent.getText().length());
				}
			} else {
				if (mModel.getFloorNum() > 0) {
					String content = String.format(
							getString(TiebaSDK.getStringIdByName(this,
									"reply_x_floor")), mModel.getFloorNum());
					mPostContent.setText(content);
					mPostContent.setSelection(content.length());
				}
			}
		} else if (mModel.getType() == 0 && isFeedBack) {
			// Builds the client label, app version, OS release and device model. The capacity of
			// 30 is only a starting size and grows as needed.
			StringBuffer buffer = new StringBuffer(30);
			buffer.append(getResources().getString(TiebaSDK.getStringIdByName(this, "tieba_client"))).append(Config.getVersion()).append(", ")
					.append(Build.VERSION.RELEASE).append(", ")
					.append(Build.MODEL).append(":");
			mPostContent.setText(buffer);
		}
		mPostContent.setOnFocusChangeListener(mFocusChangeListener);
		mPostContent.addTextChangedListener(new ContentTextWatcher(this));

		mBack = (ImageView) findViewById(TiebaSDK.getResIdByName(this, "back"));
		mBack.setOnFocusChangeListener(mFocusChangeListener);
		mName = (TextView) findViewById(TiebaSDK.getResIdByName(this, "name"));
		mBack.setOnClickListener(new BackClickListener(this));
		mselectAt = (ImageView) findViewById(TiebaSDK.getResIdByName(this, "select_at"));
		mselectAt.setOnClickListener(new SelectAtClickListener(this));

		mPost.setOnClickListener(new PostClickListener(this));
		// Sets header, tool visibility and length limit per type. Type 0 shows the title. Type 3
		// shows location with 500 characters. Type 4 hides @ and image with 500 characters. Types
		// 1 and 2 allow 5000 characters.
		if (mModel.getType() == 0) {
			if (isFeedBack) {
				mName.setText(TiebaSDK.getStringIdByName(this, "feedback"));
			} else {
				mName.setText(TiebaSDK.getStringIdByName(this, "post_new_thread"));
			}
			mPostTitle.setVisibility(View.VISIBLE);
			mLocationContainer.setVisibility(View.GONE);
		} else {
			if (mModel.getType() == 3){
				mselectAt.setVisibility(View.GONE);
				mName.setText(TiebaSDK.getStringIdByName(this, "lbs_post"));
				mLocationContainer.setVisibility(View.VISIBLE);
				mPostContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
			}else if (mModel.getType() == 4){
				mselectAt.setVisibility(View.GONE);
				mSelectImage.setVisibility(View.GONE);
				mName.setText(TiebaSDK.getStringIdByName(this, "lbs_reply"));
				mLocationContainer.setVisibility(View.GONE);
				mPostContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
			} else{
				mselectAt.setVisibility(View.VISIBLE);
				mName.setText(TiebaSDK.getStringIdByName(this, "send_reply"));
				mLocationContainer.setVisibility(View.GONE);
				mPostContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5000)});
			}
			mPostTitle.setVisibility(View.GONE);
		}

		// Not cancelable, so the user must pick save, not save, or cancel. Dismissal by back is
		// not possible.
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
		builder2.setMessage(
				getString(TiebaSDK.getStringIdByName(this, "is_save_draft")))
				.setCancelable(false)
				.setPositiveButton(
						getString(TiebaSDK.getStringIdByName(this, "save")), new DraftSaveClickListener(this))
				.setNeutralButton(getString(TiebaSDK.getStringIdByName(this, "not_save")),
						new DraftNotSaveClickListener(this))
				.setNegativeButton(
						getString(TiebaSDK.getStringIdByName(this, "cancel")), new DraftCancelClickListener(this));
		mDraftDialog = builder2.create();
		// Sets the initial button state, then starts a picture load if REFRESH_PIC was requested.
		refreshPostButton();
		reloadPic();
	}

	/**
	 * 关闭弹出框
	 */
	private void closeDialog() {
		// Any exception from dismissing is logged and swallowed so teardown continues.
		try {
			if (mDraftDialog != null) {
				if (mDraftDialog.isShowing()) {
					mDraftDialog.dismiss();
				}
			}

			if (mSelectImageDialog != null) {
				if (mSelectImageDialog.isShowing()) {
					mSelectImageDialog.dismiss();
				}
			}
		} catch (Exception e) {
			TiebaLog.e(getClass().getName(), "closeDialog", e.getMessage());
		}
	}

	/**
	 * 标题、帖子内容变化时需要刷新
	 */
	final void refreshPostButton() {
		// Type 0 needs a non-blank title. Other types accept a bitmap (the placeholder "1") or
		// non-blank content. For example, type 1 with content "  " and no bitmap trims to empty,
		// so the button is disabled. Enabling also requires no load in progress and mImageTask ==
		// null.
		String s = null;
		if (mModel.getType() == 0) {
			s = mPostTitle.getText().toString().trim();
		} else {
			if (mBitmap != null) {
				s = "1";
			} else {
				s = mPostContent.getText().toString().trim();
			}
		}
		if (!mIsLoadingImage && s != null && s.length() > 0
				&& mImageTask == null) {
			mPost.setEnabled(true);
		} else {
			mPost.setEnabled(false);
		}
	}

	private void initData(Bundle savedInstanceState) {

		mDialogCancelListener = new DraftDialogCancelListener(this);

		mModel = new WriteModel();
		int floor = 0;
		// Saved state is preferred over the Intent so a recreated activity keeps its own values.
		if (savedInstanceState != null) { // 先从Instance中读取
			mModel.setType(savedInstanceState.getInt(TYPE,
					0));
			mModel.setForumId(savedInstanceState.getString(FORUM_ID));
			mModel.setForumName(savedInstanceState.getString(FORUM_NAME));
			mModel.setThreadId(savedInstanceState.getString(THREAD_ID));
			mModel.setFloor(savedInstanceState.getString(FLOOR_ID));
			floor = savedInstanceState.getInt(FLOOR_NUM, 0);
			mModel.setFloorNum(floor);
			isFeedBack = savedInstanceState.getBoolean(FEED_BACK, false);
			mIsReplySubPb = savedInstanceState.getBoolean(REPLY_SUB_PB, false);
			mSubUserName = savedInstanceState.getString(SUB_USER_NAME);
		} else {
			Intent intent = getIntent();
			mModel.setType(intent.getIntExtra(TYPE, 0));
			mModel.setForumId(intent.getStringExtra(FORUM_ID));
			mModel.setForumName(intent.getStringExtra(FORUM_NAME));
			mModel.setThreadId(intent.getStringExtra(THREAD_ID));
			mModel.setFloor(intent.getStringExtra(FLOOR_ID));
			floor = intent.getIntExtra(FLOOR_NUM, 0);
			mModel.setFloorNum(floor);
			isFeedBack = intent.getBooleanExtra(FEED_BACK, false);
			mIsReplySubPb = intent.getBooleanExtra(REPLY_SUB_PB, false);
			mSubUserName = intent.getStringExtra(SUB_USER_NAME);
		}
		// 判断是否有草稿，如果有的话就要整个载入
		WriteModel draft = DatabaseService.getDraft(mModel.getType(),
				mModel.getForumId(), mModel.getThreadId(), mModel.getFloor());

		if (draft != null) {
			mModel = draft;
			mModel.setFloorNum(floor);
			mModel.setHaveDraft(true);
		}

	}

	private void reloadPic() {
		// Reads REFRESH_PIC from the launching Intent, not saved state. The flag therefore stays
		// on for every initUI of this instance.
		if (getIntent().getBooleanExtra(REFRESH_PIC, false)) {
			if (mImageTask != null) {
				mImageTask.cancel();
			}
			mImageTask = null;
			// startLoadImage clears any old picture and shows the progress bar before the new task
			// starts.
			startLoadImage();
			if( getIntent().getStringExtra("file_name") != null){
				mImageTask = new LoadImageTask(this, getIntent().getStringExtra("file_name"));
				mImageTask.execute();
			}else{
				mImageTask = new LoadImageTask(this, "tieba_resized_image_display_sdk");
				mImageTask.execute();
			}
			mHandler.removeCallbacks(mLoadImageRun);
			// Arms a 10-second (10 * 1000 ms) timeout that abandons the load if the task is still
			// set by then.
			mHandler.postDelayed(mLoadImageRun, 10 * 1000);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(TYPE, mModel.getType());
		outState.putString(FORUM_ID, mModel.getForumId());
		outState.putString(FORUM_NAME, mModel.getForumName());
		outState.putString(THREAD_ID, mModel.getThreadId());
		outState.putString(FLOOR_ID, mModel.getFloor());
		outState.putInt(FLOOR_NUM, mModel.getFloorNum());
		outState.putBoolean(REPLY_SUB_PB, mIsReplySubPb);
		// Written only when true, since initData defaults a missing FEED_BACK to false.
		if (isFeedBack) {
			outState.putBoolean(FEED_BACK, true);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// After the framework restores the editor's plain text, it is re-spanned so emoticon spans
		// display again.
		String c = mPostContent.getEditableText().toString();
		if (c != null) {
			mPostContent.setText(TextSpanManager.getInstance().toSpannable(c));
		}
	}

	private Runnable mKeyBoradRun = new Runnable() {
		public void run() {
			ShowSoftKeyPadDelay(mPostTitle, 200);
		}
	};

	/**
	 * On timeout, startLoadImage resets the picture state, the task is cancelled and cleared, and
	 * stopLoadImage(null) hides the progress bar and shows the parse-error toast.
	 */
	private Runnable mLoadImageRun = new Runnable() {
		public void run() {
			if (mImageTask != null) {
				startLoadImage();
				mImageTask.cancel();
				mImageTask = null;
				stopLoadImage(null);
			}
		}
	};

	public void PostNewMessage() {

		// The model receives the editors' current text right before sending, so the task posts
		// what is on screen.
		mModel.setTitle(mPostTitle.getText().toString());
		mModel.setContent(mPostContent.getText().toString());

		showLoadingDialog(getString(TiebaSDK.getStringIdByName(this, "sending")),
				mDialogCancelListener);

		if (mPostThreadTask != null) {
			mPostThreadTask.cancel();
		}
		// The verification code is cleared so each new send starts without a stale one.
		mModel.setVcode(null);
		mPostThreadTask = new PostThreadTask(this, mModel);
		// Thread.NORM_PRIORITY (5) minus 2 gives the task priority 3, below normal UI work.
		mPostThreadTask.setPriority(Thread.NORM_PRIORITY - 2);
		mPostThreadTask.execute(0);
	}

	private View.OnFocusChangeListener mFocusChangeListener = new FocusChangeListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 12003 returns from the picture screen with either a delete flag, which drops the
			// picture, or a change flag, which reloads it from file_name or the default name.
			if (requestCode == 12003) { // 图片操作
				if (data.getBooleanExtra("delete", false)) { // 删除图片
					mBitmap = null;
					mImage.setVisibility(View.GONE);
					mImageContainer.setVisibility(View.GONE);
					refreshPostButton();
				} else {
					// 重新加载图片
					if (data.getBooleanExtra("change", false)) {
						if (mImageTask != null) {
							mImageTask.cancel();
						}
						mImageTask = null;
						startLoadImage();
						// 加载图片
						if (mImageTask != null) {
							mImageTask.cancel();
						}
						mImageTask = null;
						if( data.getStringExtra("file_name") != null){
							mImageTask = new LoadImageTask(this, data.getStringExtra("file_name"));
						}else{
							mImageTask = new LoadImageTask(this, "tieba_resized_image_display_sdk");
						}
						mImageTask.execute();
						mHandler.removeCallbacks(mLoadImageRun);
						mHandler.postDelayed(mLoadImageRun, 10 * 1000);
					}
					refreshPostButton();
				}
			} else if (requestCode == 12009
					|| requestCode == 12010) {
				startLoadImage();
				if (mImageTask != null) {
					mImageTask.cancel();
				}
				mImageTask = null;
				if( data.getStringExtra("file_name") != null){
					mImageTask = new LoadImageTask(this, data.getStringExtra("file_name"));
				}else{
					mImageTask = new LoadImageTask(this, "tieba_resized_image_display_sdk");
				}
				mImageTask.execute();
				mHandler.removeCallbacks(mLoadImageRun);
				mHandler.postDelayed(mLoadImageRun, 10 * 1000);
				refreshPostButton();
				ShowSoftKeyPadDelay(mPostContent, 300);
			} else if (requestCode == 12004) {
				// Inserts "@name " at the cursor. For example, name "abc" with the cursor at 4
				// puts "@abc " starting at index 4.
				String userName = AtListActivity.getNameShow(data);
				if (userName != null) {
					String tempContent = "@" + userName + " ";
					int selecti = mPostContent.getSelectionStart();
					mPostContent.getText().insert(selecti, tempContent);
				}
			} else if (requestCode != 12006) {

				// 重置图片
				if (mImageTask != null) {
					mImageTask.cancel();
				}
				mImageTask = null;
				//path为content的情况
				if (requestCode == 12002) {
					if (data != null && data.getData() != null) {
						WriteImageActivity.startActivityForResult(this,
								12002, 12009, data.getData(), null,
								null, null);
					} else {
						RichTextUtil.pickAlbumImage(this);
					}
				} else if (requestCode == 12001) {
					WriteImageActivity.startActivityForResult(this,
							12001, 12010, null, null, null, null);
				}
			} else {
				// Deletes the draft, reports RESULT_OK except for type 4, broadcasts with the
				// forum name and closes.
				DatabaseService.deleteDraft(mModel);
				if(mModel.getType() != 4){
					setResult(RESULT_OK);
				}
				SdkManager.getInstance().getExtManager().sendPostThreadBroadcast(mModel.getForumName());
				finish();
			}

		} else if (resultCode == RESULT_CANCELED) {
			// On cancel, 12001 and 12002 reopen the photo/album choice, 12009 reopens the album
			// and 12010 reopens the camera.
			switch (requestCode) {
			case 12001:
			case 12002:
				mSelectImageDialog.show();
				break;
			case 12009:
				RichTextUtil.pickAlbumImage(this);
				break;
			case 12010:
				RichTextUtil.takePhoto(this);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Enters the loading state: hides and recycles the old picture, clears the model's bitmap id
	 * and shows progress. The refresh then disables posting.
	 */
	private void startLoadImage() {
		mIsLoadingImage = true;
		mImage.setVisibility(View.GONE);
		mImage.setImageBitmap(null);
		mImageContainer.setVisibility(View.GONE);
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mBitmap = null;
		mModel.setBitmapId(null);

		mImageProgressBar.setVisibility(View.VISIBLE);
		refreshPostButton();
	}

	/**
	 * Ends loading and removes the timeout. A non-null bitmap is shown; null hides the picture
	 * area and shows the parse-error toast. Either way the post button is re-evaluated.
	 */
	final void stopLoadImage(Bitmap b) {
		mHandler.removeCallbacks(mLoadImageRun);
		mIsLoadingImage = false;
		mImageProgressBar.setVisibility(View.GONE);
		if (b != null) {
			mBitmap = b;
			mModel.setBitmapId(null);
			mImage.setImageBitmap(mBitmap);
			mImage.setVisibility(View.VISIBLE);
			mImageContainer.setVisibility(View.VISIBLE);
		} else {
			mImage.setVisibility(View.GONE);
			mImageContainer.setVisibility(View.GONE);
			showToast(getString(TiebaSDK.getStringIdByName(this, "pic_parser_error")));
		}
		refreshPostButton();
	}

	@Override
	protected void onPause() {
		// Hides the keyboard for both editors, since either may hold focus when the screen leaves
		// the foreground.
		HidenSoftKeyPad(mInputManager, mPostTitle);
		HidenSoftKeyPad(mInputManager, mPostContent);
		super.onPause();
	}

}
