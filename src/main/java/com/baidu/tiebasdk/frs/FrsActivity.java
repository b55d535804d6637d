/*
 * Shows one forum's paged thread list and routes the user from it to posting, thread detail,
 * mentions, like, sign and add-fan actions. The static starters build an intent, or hand off to
 * FrsImageActivity when SdkManager holds a pending key for the forum. onCreate first checks the
 * shortcut case, then initUI builds the ConfigManager view and wires the listeners, initData reads
 * the forum name and creates the models, and initApp starts the background services. exec sends a
 * page request through a new ForumModel, and refreshFrs pushes the loaded list and paging into the
 * view. Actions that need an account open a login or user-name screen with a request code, and
 * onActivityResult resumes the interrupted action when that screen returns RESULT_OK.
 */
package com.baidu.tiebasdk.frs;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.baidu.adp.base.BdLog;
import com.baidu.adp.widget.BdSwitchView.BdSwitchView;
import com.baidu.mobstat.StatService;
import com.baidu.tieba.compatible.CompatibleUtile;
import com.baidu.tiebasdk.BaseActivity;
import com.baidu.tiebasdk.SdkManager;
import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.account.InputUserNameActivity;
import com.baidu.tiebasdk.account.LoginActivity;
import com.baidu.tiebasdk.data.AccountData;
import com.baidu.tiebasdk.data.Config;
import com.baidu.tiebasdk.data.ThreadData;
import com.baidu.tiebasdk.data.ThreadItem;
import com.baidu.tiebasdk.mention.MentionActivity;
import com.baidu.tiebasdk.model.ForumLoadResult;
import com.baidu.tiebasdk.model.ForumModel;
import com.baidu.tiebasdk.model.LikeModel;
import com.baidu.tiebasdk.model.SidebarModel;
import com.baidu.tiebasdk.model.SignModel;
import com.baidu.tiebasdk.pb.NewPbActivity;
import com.baidu.tiebasdk.service.ClearTempService;
import com.baidu.tiebasdk.service.FatalErrorService;
import com.baidu.tiebasdk.service.TiebaSyncService;
import com.baidu.tiebasdk.util.AsyncImageLoader;
import com.baidu.tiebasdk.util.DatabaseService;
import com.baidu.tiebasdk.util.TiebaLog;
import com.baidu.tiebasdk.util.UrlSigner;
import com.baidu.tiebasdk.write.WriteActivity;
import com.baidu.tiebasdk.write.WriteImageActivity;
import com.baidu.tbadk.imageManager.ImageCacheManager;
import com.baidu.tbadk.widget.richText.RichTextUtil;
import com.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.message.BasicNameValuePair;

public class FrsActivity extends BaseActivity implements
		com.baidu.adp.widget.BdSwitchView.OnSwitchStateChangeListener {
	public static final String BACK_SPECIAL = "back_special";
	private static final String URL_ST_TYPE = "st_type";
	public static final String FROM_SHORT_CUT = "from_short_cut";
	public static final String REFRESH_TO_FRS = "tb_frslist";
	private static final String GOOD = "good";
	public static final String FROM = "from";
	public static final String NAME = "name";

	SidebarModel mSidebarModel;

	/**
	 * Passed to writeBlog, which treats 0 as opening the post editor and any other value as the
	 * reply path.
	 */
	private static final int WRITE_TEXT = 0;

	/**
	 * Stays true until refreshFrs handles a loaded model. processError handles the "forum does not
	 * exist" case only while it is true.
	 */
	private boolean mIsFirst = true;

	private static final String FLAG = "flag";
	public static final int FRS_FLAG_NORMAL = 0;

	/**
	 * When this flag arrives in the intent, processFlag deletes the forum from search history once
	 * after the first load.
	 */
	public static final int FRS_FLAG_ADD_SEARCH_HIS = 1;

	public static String HAD_SHOWN_FRS_GUIDE = "had_shown_frs_guide";

	/**
	 * Selects which busy flag exec checks before loading, and which load state refreshFrs sets
	 * afterwards.
	 */
	int mType = UPDATA_TYPE_REFRESH;
	String mForum = null;

	public static final String FRS_TO_PB = "tb_frslist";
	public static final String FRS_FROM_SEARCH = "tb_searchlist";
	public static final String FRS_FROM_RECOMMEND = "dimension_door";
	public static final String FRS_FROM_LIKE = "tb_forumlist";
	private String mFrom = null;
	private int mFlag = FRS_FLAG_NORMAL;

	/**
	 * Page number sent as "pn". refresh resets it to 1.
	 */
	int mPn = 1;

	private boolean isShowMenu = false;

	private boolean isRefreshAll = false;

	public static final String NORMAL_FRS = "normal_page";

	public static final String STAR_FRS = "frs_page";

	public static final String GOOD_FRS = "good_page";

	public static final String KEY_REFRESH = "refresh_all";

	String mThreadId = null;
	boolean mIsAd = false;

	/**
	 * Created in initUI. Almost every method dereferences it, so initUI must run before any of
	 * them.
	 */
	ConfigManager frsView = null;
	String mSource = null;
	private String mUid = null;
	private ThreadData mThreanData = null;
	/**
	 * Sent as "cid" together with is_good=1, but only while mIsGood is true.
	 */
	long mGoodId = 0;
	boolean mIsGood = false;
	boolean mIsFirstRefresh = true;
	ForumModel mForumModel = null;
	LikeModel mLikeModel = null;
	SignModel mSignModel = null;

	private Handler mStarTimerHandler = null;

	private static final int MESSAGE_UPDATE_TIMER = 1;

	/**
	 * Whole seconds taken from System.nanoTime when processStarTitle starts the star countdown.
	 */
	long mStarSyncTime = 0;

	/**
	 * refreshFrs compares this with == against STAR_FRS and NORMAL_FRS, so it must hold those
	 * constant instances themselves and not equal copies.
	 */
	String mPageType = NORMAL_FRS;

	private BroadcastReceiver FansNumReceiver = null;

	/**
	 * Set when the abstract switch is toggled. On Back with the sliding menu open, it triggers one
	 * refresh and is then cleared.
	 */
	boolean isSidebarChange = false;

	public static final int HERDER_TYPE_LIKE = 1;
	public static final int HERDER_TYPE_PRE = 2;

	ThreadData mThreadData = null;

	private static final int UPDATA_TYPE_NEXT = 1;
	private static final int UPDATA_TYPE_PREVIOUS = 2;
	private static final int UPDATA_TYPE_REFRESH = 3;

	/**
	 * Each listener and callback below is built once with this activity and kept for the
	 * activity's whole life.
	 */
	private ForumModelCallback mForumModelCallback = new ForumModelCallback(
			this);

	private AddFanCallback mAddFanCallback = new AddFanCallback(this);

	Handler mHandler = null;
	private AsyncImageLoader mBigImageLoader = null;

	/**
	 * onResume runs this directly, and onDestroy removes any posting of it from mHandler.
	 */
	Runnable mGetImageRunnble = new CallbackWrapper(this);

	private com.baidu.adp.widget.ListView.OnScrollToBottomListener mOnScrollToBottom = new ScrollToBottomListener(
			this);

	private com.baidu.adp.widget.ListView.OnScrollToTopListener mOnScrollToTop = new ScrollToTopListener(
			this);

	private AdapterView.OnItemClickListener mFrsItemClickListener = new ItemClickListener(
			this);

	AdapterView.OnItemLongClickListener mFrsItemLongClickListener = new ItemLongClickListener(
			this);

	private com.baidu.adp.widget.ListView.OnPullRefreshListener mOnPullRefreshLisner = new PullRefreshListener(
			this);

	private View.OnClickListener mCommenOnClickListener = new CommonClickListener(
			this);

	private AbsListView.OnScrollListener mScrollListener = new ScrollListener(
			this);

	private SlidingMenu.OnClosedListener mSlidingMenuCloseListener = new SlidingMenuCloseListener(
			this);

	private SlidingMenu.OnOpenedListener mSlidingMenuOpenListener = new SlidingMenuOpenListener(
			this);

	AdapterView.OnItemClickListener mGoodItemClickListener = new GoodItemClickListener(
			this);

	/**
	 * These three static volatile values are shared by every instance of the activity. exec sends
	 * each one as a request parameter only when it is nonzero.
	 */
	static volatile long mPbLoadTime = 0;

	static volatile long mPbLoadDataSize = 0;

	static volatile int mNetError = 0;

	/**
	 * Chooses how a failed load is shown. The "forum does not exist" handling applies only on the
	 * first load, only when the network succeeded, and only when the server returned an error
	 * code.
	 */
	final void processError(ForumLoadResult result) {
		if (mIsFirst) {
			if (result != null) {
				if (result.isNetOk && result.hasErrorCode) {
					// error code 3: the forum does not exist
					if (result.errorCode == 3) {
						// With a default forum configured, the activity silently switches to it
						// and reloads instead of showing an error.
						if (TiebaSDK.sDefaultBar != null) {
							mForum = TiebaSDK.sDefaultBar;
							refresh();
						} else {
							isShowMenu = false;
							// Spaces are stripped, and a null name becomes an empty string before
							// the not-exist view is shown.
							mForum = mForum == null ? "" : mForum.replace(" ", "");
							String forumName = mForum;
							if (forumName.length() > 31) {
								String shortName = forumName.substring(0, 31) + "...";
							}
							frsView.showForumNotExist();
						}
					} else {
						frsView.showError(result.errorMsg);
					}
				} else {
					frsView.showError(result.errorMsg);
				}
			}
		} else if (result != null) {
			// After the first load, every failure just shows the server message. A null result
			// shows nothing.
			frsView.showError(result.errorMsg);
		}
	}

	/**
	 * Clears the message state before relaunching, so the existing instance refreshes for the new
	 * account.
	 */
	public static void startActivityOnUserChanged(Context context) {

		SdkManager.getInstance().clearMsgState();

		startActivityRefresh(context);

	}

	/**
	 * CLEAR_TOP with SINGLE_TOP means an existing instance on the stack loses the activities above
	 * it and receives onNewIntent with refresh_all set, which calls frsStartRefresh. Without an
	 * existing instance, a new one is created.
	 */
	public static void startActivityRefresh(Context context) {
		Intent intent = new Intent(context, FrsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(KEY_REFRESH, true);

		context.startActivity(intent);
	}

	/**
	 * A pending key for this forum name sends the user to FrsImageActivity. Otherwise the normal
	 * list opens without back_special and without the good filter.
	 */
	public static void startAcitivity(Context context, String forumName,
			String from) {
		if (SdkManager.getInstance().hasPendingKey(forumName)) {
			FrsImageActivity.startAcitivity(context, forumName, from,
					FRS_FLAG_NORMAL);
		} else {
			startAcitivityBackSpecial(context, forumName, from, false, false);
		}
	}

	public static void startActivityForGood(Context context, String forumName,
			String from) {
		if (SdkManager.getInstance().hasPendingKey(forumName)) {
			FrsImageActivity.startAcitivity(context, forumName, from,
					FRS_FLAG_NORMAL);
		} else {
			startAcitivityBackSpecial(context, forumName, from, false, true);
		}
	}

	/**
	 * Walks the normal header's thread items and requests every picture item (type 3) through the
	 * header's own image loader. Each picture produces one request with its own callback.
	 */
	protected void loadNormalTitlePic() {
		ThreadData threadData = frsView.getNormalHeader().getThreadData();
		if (threadData != null) {

			ArrayList holder = threadData.getThreadItems();
			int holderSize = holder.size();
			for (int i = 0; i < holderSize; i++) {
				// item type 3 is a picture
				if (((ThreadItem) holder.get(i)).getType() == 3) {
					frsView.getNormalHeader()
							.getImageLoader()
							.loadImage(
									((ThreadItem) holder.get(i)).getPicUrl(),
									new NormalTitlePicCallback(this));
				}
			}
		}
	}

	protected void loadStarTitlePic() {
		ThreadData threadData = frsView.getStarHeader().getThreadData();
		if (threadData != null) {

			ArrayList holder = threadData.getThreadItems();
			int holderSize = holder.size();
			for (int i = 0; i < holderSize; i++) {
				if (((ThreadItem) holder.get(i)).getType() == 3) {
					frsView.getStarHeader()
							.getImageLoader()
							.loadImage(
									((ThreadItem) holder.get(i)).getPicUrl(),
									new StarTitlePicCallback(this));
				}
			}
		}
	}

	/**
	 * Nothing is launched when forumName is null or empty. NEW_TASK is added for non-Activity
	 * contexts because Android requires it to start an activity from outside an activity.
	 */
	public static void startAcitivityBackSpecial(Context context,
			String forumName, String from, boolean backSpecial, boolean isGood) {
		Intent intent = new Intent(context, FrsActivity.class);
		if (forumName != null && forumName.length() > 0) {
			intent.putExtra(NAME, forumName);
			intent.putExtra(FROM, from);
			intent.putExtra(BACK_SPECIAL, backSpecial);
			intent.putExtra(GOOD, isGood);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	/**
	 * Same routing as the other starters, but this one carries the flag extra instead of the
	 * back_special and good extras.
	 */
	public static void startAcitivity(Context context, String forumName,
			String from, int flag) {
		if (SdkManager.getInstance().hasPendingKey(forumName)) {
			FrsImageActivity.startAcitivity(context, forumName, from, flag);
		} else {
			Intent intent = new Intent(context, FrsActivity.class);
			if (forumName != null && forumName.length() > 0) {
				intent.putExtra(NAME, forumName);
				intent.putExtra(FROM, from);
				intent.putExtra(FLAG, flag);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Sets the large-image bound. The width is 267dp in pixels, capped at 400, and the height is
	 * 1.62 times the width. At density 1 that gives 267 by 432, since 432.54 is truncated; at
	 * density 2, 534 is capped to 400, giving 400 by 648.
	 */
	private void initBigImageLoader() {
		mBigImageLoader = new AsyncImageLoader(this);
		mBigImageLoader.setBigImage(true);
		int imageWidth = UrlSigner.dpToPx(FrsActivity.this, 267.0F);
		if (imageWidth > 400) {
			imageWidth = 400;
		}
		int imageHeight = (int) (imageWidth * 1.62F);
		mBigImageLoader.setMaxSize(imageWidth, imageHeight);
	}

	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// When dealShortCut says the shortcut launch would be the task's only activity, the
		// activity finishes without any setup.
		boolean isNormal = dealShortCut();
		if (isNormal) {
			// initUI must come first: it creates frsView, which initData's updateMsg uses, and it
			// resets mForum, mFrom and mFlag before initData fills them in.
			initUI();
			initData(icicle);
			initApp();
		} else {
			finish();
		}

	}

	private void initData(Bundle icicle) {
		mHandler = new Handler();

		initBigImageLoader();
		mUid = SdkManager.getCurrentAccountId();

		// Saved state takes precedence over the intent. mIsGood is read only from the intent, and
		// the saved bundle holds no flag, so the flag defaults to FRS_FLAG_NORMAL after a restore.
		if (icicle != null) {
			mForum = icicle.getString(NAME);
			mFrom = icicle.getString(FROM);
			mFlag = icicle.getInt(FLAG, FRS_FLAG_NORMAL);
		} else {
			Intent intent = getIntent();
			mForum = intent.getStringExtra(NAME);
			mFrom = intent.getStringExtra(FROM);
			mFlag = intent.getIntExtra(FLAG, FRS_FLAG_NORMAL);
			mIsGood = intent.getBooleanExtra(GOOD, false);
		}
		// With no name from either source, the last forum recorded in SdkManager is reused. A
		// given name is recorded there for later launches.
		if (mForum == null) {
			mForum = SdkManager.getInstance().getPvSource();
		} else {
			SdkManager.getInstance().setPvSource(mForum);
		}

		// The models, the star timer and the receiver are created only when a forum name is known.
		if (mForum != null && mForum.length() > 0) {
			// An empty or missing source defaults to FRS_FROM_LIKE, and that value is sent as
			// st_type on every request.
			if (mFrom == null || mFrom.length() <= 0) {
				mFrom = FRS_FROM_LIKE;
			}
			mSource = mFrom;

			isSidebarChange = false;
			mStarTimerHandler = new StarTimerHandler(this);

			mLikeModel = new LikeModel();
			mLikeModel.setCallback(new LikeCallback(this));

			mSignModel = new SignModel();
			mSignModel.setCallback(new SignCallback(this));

			mSidebarModel = new SidebarModel();

			// Message counts and the broadcast receiver are set up only for a logged-in account.
			// onResume repeats this after a later login.
			String uid = SdkManager.getCurrentAccountId();
			if (uid != null && uid.length() > 0) {
				updateMsg();
				initReceiver();
			}

		}
	}

	/**
	 * Copies the relay and at-me counts from SdkManager into the sidebar model, then hands that
	 * model to the view.
	 */
	private void updateMsg() {
		mSidebarModel.setRelayCount(SdkManager.getInstance().getRelayCount());
		mSidebarModel.setAtMeCount(SdkManager.getInstance().getAtMeCount());
		frsView.setSidebarModel(mSidebarModel);
	}

	/**
	 * Clears the list and toggles the sliding menu without animation.
	 */
	private void frsStartRefresh() {
		frsView.resetList();
		frsView.getSlidingMenu().toggle(false);
	}

	/**
	 * The null guard lets onResume call this repeatedly while registering only once. onDestroy
	 * unregisters the same instance.
	 */
	private void initReceiver() {
		if (FansNumReceiver == null) {
			FansNumReceiver = new SidebarCountReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.baidu.tiebasdk.broadcast.notify");
			registerReceiver(FansNumReceiver, intentFilter);
		}
	}

	/**
	 * Applies only to shortcut launches. It scans up to 10 running tasks and stops at the first
	 * one whose top activity is this class. If that task holds one activity or none, it returns
	 * false and onCreate finishes. No match, or a larger task, returns true.
	 */
	private boolean dealShortCut() {
		Intent intent2 = getIntent();
		boolean isFromShortCut = intent2.getBooleanExtra(FROM_SHORT_CUT, false);
		if (isFromShortCut) {
			ActivityManager myManager = (ActivityManager) this
					.getSystemService(Context.ACTIVITY_SERVICE);
			Iterator<ActivityManager.RunningTaskInfo> iterator = myManager
					.getRunningTasks(10).iterator();
			while (iterator.hasNext()) {
				ActivityManager.RunningTaskInfo runningTaskInfo = iterator.next();

				if (runningTaskInfo.topActivity.getClassName().equals(
						this.getClass().getName())) {
					if (runningTaskInfo.numActivities <= 1) {
						return false;
					}
					break;
				}
			}
		}
		return true;
	}

	protected void onDestroy() {
		// 判断是否执行过初始化
		if (FansNumReceiver != null) {
			unregisterReceiver(FansNumReceiver);
		}
		// The pending image runnable and timer messages are removed before teardown, so neither
		// fires on a destroyed activity.
		if (mHandler != null) {
			mHandler.removeCallbacks(mGetImageRunnble);
		}
		if (mStarTimerHandler != null) {
			mStarTimerHandler.removeMessages(MESSAGE_UPDATE_TIMER);
		}
		super.onDestroy();
		// The release calls are grouped in one try, so an exception in any of them is only logged
		// and the service stop and cache clearing still run.
		try {
			if (mForumModel != null) {
				mForumModel.release();
			}
			if (mLikeModel != null) {
				mLikeModel.release();
			}
			if (mSignModel != null) {
				mSignModel.release();
			}
			frsView.releaseView();
		} catch (Exception e) {
			TiebaLog.e(getClass().getName(), "onDestroy", e.getMessage());
		}
		stopSyncService();

		ImageCacheManager.getInstance().clearCache();
	}

	/**
	 * Only the name and the source are saved. On restore, initData reads the flag with its
	 * default.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(NAME, mForum);
		outState.putString(FROM, mFrom);
	}

	/**
	 * The request codes match those this class passes to the login, user-name, editor and detail
	 * screens. A RESULT_OK retries the action that was interrupted: 11001 and 19002 write a post,
	 * 11002 likes, 11014 signs, 11016 replies, 11021 adds a fan, and 11033 and 19003 open
	 * mentions.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 11001:
				writeBlog(WRITE_TEXT);
				break;
			case 11002:
				startLike();
				break;
			case 11011:
				gotoPbHost(mThreadData);
				break;
			case 11012:
				gotoPbReverse(mThreadData);
				break;
			case 11014:
				startSign();
				break;
			case 11016:
				frsView.onReplyLogin();
				break;
			case 11021:
				if (mForumModel != null) {
					startAddFanAsyncTask();
				}
				break;
			case 11033:
				getFrsMessage();
				break;
			// The image flows chain: 12001 (camera) and 12002 (album) open WriteImageActivity with
			// follow-up codes 12010 and 12009. Those results then open WriteActivity, with the
			// edited file name when one is returned.
			case 12001:
				if (mForumModel != null && mForumModel.getForumInfo() != null) {
					WriteImageActivity
							.startActivityForResult(FrsActivity.this,
									12001,
									12010, null,
									mForumModel.getForumInfo().getId(),
									mForum,
									mForumModel.getPostConfig());
				}
				break;
			case 12002:
				if (mForumModel != null && mForumModel.getForumInfo() != null
						&& data != null && data.getData() != null) {
					WriteImageActivity
							.startActivityForResult(FrsActivity.this,
									12002,
									12009,
									data.getData(),
									mForumModel.getForumInfo().getId(),
									mForum,
									mForumModel.getPostConfig());
				}
				break;
			case 12009:
			case 12010:
				if (mForumModel != null && mForumModel.getForumInfo() != null) {
					if (data != null && data.getStringExtra("filename") != null) {
						WriteActivity.startAcitivityForResult(FrsActivity.this,
								mForumModel.getForumInfo().getId(), mForum,
								null, true, data.getStringExtra("filename"));
					} else {
						WriteActivity.startAcitivityForResult(FrsActivity.this,
								mForumModel.getForumInfo().getId(), mForum,
								null, true, null);
					}
				}
				break;
			case 13003:
				refresh();
				break;
			// Result from the thread detail screen, which is started with 18003. The thread is
			// looked up by tid in the loaded list so its changes can be mirrored there.
			case 18003:
				frsView.getListAdapter().notifyDataSetChanged();
				String tid = data.getStringExtra("tid");
				if (tid != null) {
					int frsThreadListSize = mForumModel.getThreadList().size();
					boolean isInFrsList = false;
					int location = 0;
					// location keeps the index of the match because the loop breaks on it.
					for (location = 0; location < frsThreadListSize; location++) {
						if (tid.equals(((ThreadData) mForumModel
								.getThreadList().get(location)).getTid())) {
							isInFrsList = true;
							break;
						}
					}
					if (isInFrsList) {
						// Type 2 copies the good and top statuses onto the thread, and type 0
						// removes it. For example, a tid found at index 4 with type 0 is removed.
						// Other types leave the list as it is, but the view is still refreshed.
						int threadUpdateStatus = data.getIntExtra("type", 0);
						if (threadUpdateStatus == 2) {
							int goodStatus = data.getIntExtra("good_data", 0);
							((ThreadData) mForumModel.getThreadList().get(
									location)).setGoodStatus(goodStatus);
							int topStatus = data.getIntExtra("top_data", 0);
							((ThreadData) mForumModel.getThreadList().get(
									location)).setTopStatus(topStatus);

							((ThreadData) mForumModel.getThreadList().get(
									location)).notifyUpdated();
						} else if (threadUpdateStatus == 0) {
							mForumModel.getThreadList().remove(location);
						}
						frsView.refreshView();
					}
				}
				break;
			case 19002:
				writeBlog(WRITE_TEXT);
				break;
			case 19003:
				getFrsMessage();
				break;
			default:
				break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			// A cancelled image edit reopens the source it came from: the album for 12009, the
			// camera for 12010.
			switch (requestCode) {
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

	protected void onResume() {
		super.onResume();
		String uid = SdkManager.getCurrentAccountId();
		// A login that happened after creation is noticed here. The uid is recorded once, and
		// posting is marked allowed on the current post config.
		if (mUid == null) {
			if (uid != null && uid.length() > 0) {
				mUid = uid;
				if (mForumModel != null) {
					if (mForumModel.getPostConfig() != null) {
						mForumModel.getPostConfig().setIfpost(1);

					}
				}
			}
		}

		// The abstract switch is usable only while an account is logged in.
		if (uid != null && uid.length() > 0) {
			frsView.getSwitchController().setEnabled(true);
		} else {
			frsView.getSwitchController().setEnabled(false);
		}
		mGetImageRunnble.run();
		if (mStarTimerHandler != null) {
			mStarTimerHandler.removeMessages(MESSAGE_UPDATE_TIMER);
			// Any pending tick is removed first, so there is never more than one star-timer tick
			// queued. onPause removes it again.
			mStarTimerHandler.sendMessageDelayed(mStarTimerHandler
					.obtainMessage(MESSAGE_UPDATE_TIMER), 1000);
		}

		// 第一次进入程序未登录时：注册消息广播
		String uid1 = SdkManager.getCurrentAccountId();
		if (uid1 != null && uid1.length() > 0 && mSidebarModel != null) {
			updateMsg();
			initReceiver();
		}

	}

	protected void onNewIntent(Intent intent) {
		// Only the refresh_all extra is read here. Other extras in the new intent are ignored.
		isRefreshAll = intent.getBooleanExtra(KEY_REFRESH, false);
		if (isRefreshAll) {
			frsStartRefresh();
		}

	}

	public void closeActivity() {
		finish();
	}

	/**
	 * Releases the view before finishing, then overrides the exit transition with animations
	 * looked up by resource name.
	 */
	protected void closeActivityForBrowser() {
		frsView.releaseView();
		finish();

		CompatibleUtile.setAnim(this,
				TiebaSDK.getAnimIdByName(this, "tieba_frs_browser_enter"),
				TiebaSDK.getAnimIdByName(this, "tieba_no_effect"));

	}

	/**
	 * Resets the page state to its defaults and builds the view with all list, scroll, refresh and
	 * sliding-menu listeners attached.
	 */
	private void initUI() {
		mIsFirst = true;
		mForum = "";
		mFrom = "";
		mFlag = FRS_FLAG_NORMAL;
		mPn = 1;
		mIsGood = false;
		mGoodId = 0;
		mType = UPDATA_TYPE_REFRESH;
		frsView = new ConfigManager(this, mCommenOnClickListener);
		frsView.sidebar.setOnClickListener(mCommenOnClickListener);
		frsView.getSwitchController().init();
		frsView.setScrollToBottomListener(mOnScrollToBottom);
		frsView.setScrollToTopListener(mOnScrollToTop);
		frsView.setItemClickListener(mFrsItemClickListener);
		frsView.setItemLongClickListener(mFrsItemLongClickListener);
		frsView.setScrollListener(mScrollListener);
		frsView.setPullRefreshListener(mOnPullRefreshLisner);
		frsView.setSlidingMenuCloseListener(mSlidingMenuCloseListener);
		frsView.setSlidingMenuOpenListener(mSlidingMenuOpenListener);

	}

	protected void onChangeSkinType(int type) {
		super.onChangeSkinType(type);
		frsView.onSkinChanged(type);
	}

	/**
	 * Opens login with request code 11013 when no account is present, and does nothing otherwise.
	 */
	private void createBar() {
		String uid = SdkManager.getCurrentAccountId();
		if (uid == null || uid.length() <= 0) {
			LoginActivity.startActivity(FrsActivity.this, getString(TiebaSDK
					.getStringIdByName(FrsActivity.this, "login_to_use")), true,
					11013);
		}

	}

	/**
	 * Needs a loaded model with a nonempty forum name. Without a token it opens login with 11001
	 * (post) or 11016 (reply). With a token but no account name it opens InputUserNameActivity
	 * with 19002, whose result always resumes as a new post. Otherwise it opens the editor or the
	 * reply path.
	 */
	final void writeBlog(int i) {
		AccountData account = DatabaseService.getCurrentAccount();
		String uid = null;
		String ptoken = null;
		if (account != null) {
			uid = account.getAccount();
			ptoken = account.getBDUSS();
		}
		if (mForumModel != null
				&& mForumModel.getForumInfo().getName() != null
				&& mForumModel.getForumInfo().getName().length() > 0) {
			if (mForumModel.getPostConfig() != null) {
				mForumModel.getPostConfig().setIfpost(1);
			}

			if (ptoken == null || ptoken.length() == 0) {
				if (i == 0) {
					LoginActivity.startActivity(FrsActivity.this, getString(TiebaSDK
							.getStringIdByName(FrsActivity.this, "login_to_use")),
							true, 11001);
				} else {
					LoginActivity.startActivity(FrsActivity.this, getString(TiebaSDK
							.getStringIdByName(FrsActivity.this, "login_to_use")),
							true, 11016);
				}
			} else {
				String tokenInfo = "bduss|ptoken = " + ptoken;
				if (uid == null || uid.length() == 0) {
					InputUserNameActivity.startActivity(FrsActivity.this,
							19002);
				} else {
					if (i == 0) {
						WriteActivity.startAcitivityForResult(FrsActivity.this,
								mForumModel.getForumInfo().getId(), mForum,
								mForumModel.getPostConfig(), false, null);
					} else {
						frsView.onReplyLogin();
					}
				}
			}
		}
	}

	/**
	 * Same checks as writeBlog. No token opens login with 11033, a missing name opens the name
	 * screen with 19003, and otherwise MentionActivity opens with 18002.
	 */
	void getFrsMessage() {
		AccountData account = DatabaseService.getCurrentAccount();
		String uid = null;
		String ptoken = null;
		if (account != null) {
			uid = account.getAccount();
			ptoken = account.getBDUSS();
		}

		if (ptoken == null || ptoken.length() == 0) {
			LoginActivity.startActivity(FrsActivity.this, getString(TiebaSDK
					.getStringIdByName(FrsActivity.this, "login_to_use")), true,
					11033);
		} else {
			if (uid == null || uid.length() == 0) {
				InputUserNameActivity
						.startActivity(FrsActivity.this,
								19003);
			} else {
				MentionActivity.startActivity(this,
						18002);
			}
		}
	}

	/**
	 * A thread counts as anonymous when it has no author, or when the author id is null or the
	 * string "0".
	 */
	private boolean isAnonymityUser(ThreadData threadData) {
		boolean isAnonymous = true;
		if (threadData != null && threadData.getAuthor() != null) {
			String idStr = threadData.getAuthor().getId();
			if (idStr != null && !idStr.equals("0")) {
				isAnonymous = false;
			}

		}
		return isAnonymous;
	}

	/**
	 * Builds the long-press menu dialog for one thread and tells the view whether to use the
	 * anonymous variant.
	 */
	final void prepareFrsMenuDialog(ThreadData threadData) {
		boolean isAnonymous = isAnonymityUser(threadData);
		FrsMenuDialog frsMenuDialog = new FrsMenuDialog(this, threadData);
		frsView.setFrsMenuDialog(frsMenuDialog);
		frsView.setAnonymousMenu(isAnonymous);
	}

	/**
	 * Does nothing while mThreadId is null. Non-anonymous authors open the detail screen with both
	 * flags true, and anonymous ones with both false, the same as gotoPbReverse.
	 */
	final void gotoPbHost(ThreadData threadData) {
		boolean isAnonymous = isAnonymityUser(threadData);
		if (mThreadId != null) {
			if (!isAnonymous) {
				NewPbActivity.startFromThread(this, threadData,
						null, 18003, true, true, mIsAd);
			} else {
				NewPbActivity.startFromThread(this, threadData,
						null, 18003, false, false, mIsAd);
			}
		}
	}

	final void gotoPbReverse(ThreadData threadData) {
		if (mThreadId != null) {
			NewPbActivity.startFromThread(this, threadData,
					null, 18003, false, false, mIsAd);
		}
	}

	final void refresh() {
		mPn = 1;
		mType = UPDATA_TYPE_REFRESH;
		exec();
	}

	/**
	 * A request is skipped while a load of the same kind is running. In abstract state rn is 35,
	 * otherwise 50, so page 2 in abstract state asks for kw, pn=2, rn=35. Each call replaces
	 * mForumModel with a new model, so code that reads mForumModel afterwards sees the new,
	 * possibly still loading, one.
	 */
	final void exec() {
		switch (mType) {
		case UPDATA_TYPE_REFRESH:
			if (frsView.isLoading()) {
				return;
			}
			break;
		case UPDATA_TYPE_NEXT:
			if (frsView.getListAdapter().isLoadingNext()) {
				return;
			}
			break;
		case UPDATA_TYPE_PREVIOUS:
			if (frsView.getListAdapter().isLoadingPrev()) {
				return;
			}
			break;
		default:
			break;
		}
		StringBuffer url = new StringBuffer(30).append(Config.SERVER_ADDRESS)
				.append("c/f/frs/page");
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("kw", mForum));
		params.add(new BasicNameValuePair("pn", String.valueOf(mPn)));
		if (SdkManager.getInstance().isAbstractState()) {
			params.add(new BasicNameValuePair("rn", String
					.valueOf(35)));
		} else {
			params.add(new BasicNameValuePair("rn", String
					.valueOf(50)));
		}
		if (mIsGood) {
			params.add(new BasicNameValuePair("is_good", "1"));
			params.add(new BasicNameValuePair("cid", String
					.valueOf(mGoodId)));
		}
		// set source type
		if (mSource != null) {
			params.add(new BasicNameValuePair(URL_ST_TYPE, mSource));
		}
		if (mPbLoadTime != 0) {
			params.add(new BasicNameValuePair("ctime", String
					.valueOf(mPbLoadTime)));
		}
		if (mPbLoadDataSize != 0) {
			params.add(new BasicNameValuePair("data_size", String
					.valueOf(mPbLoadDataSize)));
		}
		if (mNetError != 0) {
			params.add(new BasicNameValuePair("net_error", String
					.valueOf(mNetError)));
		}
		// The refresh spinner is set and both edge-loading flags are cleared before the request,
		// so the adapter redraws in the refresh state.
		frsView.setLoading(true);
		frsView.getListAdapter().setLoadingPrev(false);
		frsView.getListAdapter().setLoadingNext(false);
		frsView.getListAdapter().notifyDataSetChanged();
		mForumModel = new ForumModel();
		mForumModel.setCallback(mForumModelCallback);
		mForumModel.load(url.toString(), params, mType);
	}

	/**
	 * Applies the launch flag at most once: it is reset to normal after the first handled load, so
	 * later loads skip the history deletion.
	 */
	private void processFlag() {
		switch (mFlag) {
		case FRS_FLAG_ADD_SEARCH_HIS:
			DatabaseService.deleteHistory(mForum);
			break;
		default:
			break;
		}
		mFlag = FRS_FLAG_NORMAL;
	}

	/**
	 * Takes the forum name from the server response, so later requests use that form of the name.
	 * Load state 3 is set after a next-page load or after a previous-page load below page 1, and 0
	 * otherwise. Exceptions are logged and not rethrown.
	 */
	final void refreshFrs() {
		try {
			if (mForumModel != null) {
				frsView.clearLoadingState();
				mForum = mForumModel.getForumInfo().getName();
				processFlag();
				mIsFirst = false;
				ArrayList list = mForumModel.getThreadList();
				if (list != null) {

					frsView.setThreadList(list);
					if (mPageType == STAR_FRS) {
						processStarTitle();
					} else if (mPageType == NORMAL_FRS) {
						frsView.setForumInfo(mForumModel.getForumInfo());
					}
					frsView.setCurrentPage(mPn);
					frsView.setTotalPage(mForumModel.getPageInfo()
							.getTotalPage());
					frsView.refreshView();

					if (mType == UPDATA_TYPE_NEXT) {
						frsView
								.setLoadState(3);
					} else if (mType == UPDATA_TYPE_PREVIOUS) {
						if (mPn == 1) {
							frsView
									.setLoadState(0);
						} else {
							frsView
									.setLoadState(3);
						}
					} else {
						frsView
								.setLoadState(0);
					}
				}
			}
		} catch (Exception e) {
			TiebaLog.e(getClass().getName(), "",
					"HomeActivity.refreshFrs error = " + e.getMessage());
		}
	}

	/**
	 * Stops the star countdown while the activity is hidden. onResume restarts it.
	 */
	protected void onPause() {
		super.onPause();
		frsView.pauseView();
		if (mStarTimerHandler != null) {
			mStarTimerHandler.removeMessages(MESSAGE_UPDATE_TIMER);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// The Menu key is swallowed while isShowMenu is false. Back closes an open sliding menu,
		// refreshing once if the switch changed, and otherwise finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_MENU && !isShowMenu) {
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (frsView.getSlidingMenu().isMenuShowing()) {
				frsView.getSlidingMenu().toggle(true);
				if (isSidebarChange) {
					isSidebarChange = false;
					refresh();
				}
			} else {
				closeActivity();
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Restarts the star countdown only on page 1 of a star page with status 0. The one-second tick
	 * is queued only when a positive star time remains. For example, nanoTime 5,000,000,000
	 * records mStarSyncTime 5.
	 */
	private void processStarTitle() {
		frsView
				.setStarInfo(mForumModel.getForumInfo(), mForumModel
						.getStarInfo());

		mStarTimerHandler.removeMessages(MESSAGE_UPDATE_TIMER);
		if (mPn == 1 && mPageType == STAR_FRS) {
			if (mForumModel.getStarInfo().getStarStatus() == 0) {
				mStarSyncTime = System.nanoTime() / 1000000000L;
				if (mForumModel.getStarInfo().getStarTime() > 0) {
					mStarTimerHandler.sendMessageDelayed(mStarTimerHandler
							.obtainMessage(MESSAGE_UPDATE_TIMER), 1000);
				}
			}
		}
	}

	/**
	 * Without an account, login opens with 11021 and the result retries this method. The
	 * adding-fan flag is set before the request, so repeated taps send one request while it stays
	 * set.
	 */
	public void startAddFanAsyncTask() {

		String uid = SdkManager.getCurrentAccountId();
		if (uid == null || uid.length() <= 0) {
			LoginActivity.startActivity(FrsActivity.this, getString(TiebaSDK
					.getStringIdByName(FrsActivity.this, "login_to_use")), true,
					11021);
		} else {
			if (!mForumModel.isAddingFan()) {
				mForumModel.setAddingFan(true);
				mForumModel.setAddFanCallback(mAddFanCallback);
				mForumModel.requestAddFan(String.valueOf(mForumModel
						.getForumInfo().getForumId()));
			}
		}
	}

	/**
	 * Both the login (no uid) and the name screen (no name) use code 11002, so either result calls
	 * startLike again.
	 */
	protected void startLike() {
		String uid = SdkManager.getCurrentAccountId();
		String useName = SdkManager.getCurrentAccountName();
		if (uid == null || uid.length() <= 0) {
			LoginActivity.startActivity(FrsActivity.this, getString(TiebaSDK
					.getStringIdByName(FrsActivity.this, "login_to_use")), true,
					11002);
		} else {
			if (useName == null || useName.length() == 0) {
				InputUserNameActivity
						.startActivity(FrsActivity.this,
								11002);
			} else {
				mLikeModel.like(mForumModel.getForumInfo().getName(),
						mForumModel.getForumInfo().getId());
			}
		}
	}

	/**
	 * Follows the same pattern as startLike with code 14: login and the name screen both use
	 * 11014, and the result retries the sign.
	 */
	protected void startSign() {
		String uid = SdkManager.getCurrentAccountId();
		String useName = SdkManager.getCurrentAccountName();

		if (uid == null || uid.length() <= 0) {
			LoginActivity.startActivity(FrsActivity.this, getString(TiebaSDK
					.getStringIdByName(FrsActivity.this, "login_to_use")), true,
					11014);
		} else {
			if (useName == null || useName.length() == 0) {
				InputUserNameActivity
						.startActivity(FrsActivity.this,
								11014);
			} else {
				mSignModel.sign(mForumModel.getForumInfo().getName(),
						mForumModel.getForumInfo().getId());
			}
		}
	}

	/**
	 * Reacts only to the view's own switch. The stat event is sent only when the state actually
	 * changes and the stat switch is on. The list reloads with the new page size when Back closes
	 * the menu.
	 */
	public void OnSwitchStateChange(View view, BdSwitchView.SwitchState state) {
		if (view == frsView.getSwitchController().getSwitchView()) {
			isSidebarChange = true;
			if (state == BdSwitchView.SwitchState.ON) {

				if (!SdkManager.getInstance().isAbstractState()) {
					if (SdkManager.getInstance().isMotuOn()) {
						StatService.onEvent(this, "frs_abstract", "frsclick", 1);
					}
				}
				SdkManager.getInstance().setAbstractState(true);
			} else {
				if (SdkManager.getInstance().isAbstractState()) {
					if (SdkManager.getInstance().isMotuOn()) {
						StatService.onEvent(this, "frs_abstract", "frsclick", 1);
					}
				}
				SdkManager.getInstance().setAbstractState(false);
			}
		}

	}

	/**
	 * Removing the pending key makes later starters for this forum open this activity instead of
	 * FrsImageActivity.
	 */
	public void initApp() {
		SdkManager.getInstance().removePendingKey(mForum);

		startSyncService();
		startClearTempService();
		new Callback(this).start();
		startErrorUploadService();
	}

	/**
	 * Throwable is caught so a failed service start is only logged and does not abort onCreate.
	 */
	private void startErrorUploadService() {

		try {
			Intent intent = new Intent(this, FatalErrorService.class);
			this.startService(intent);
		} catch (Throwable e) {
			BdLog.e("failed to start FatalErrorService:" + e.getMessage());
		}

	}

	/**
	 * Walks a directory tree and deletes regular files, recursing into subdirectories. The
	 * directories themselves stay in place, and a failed delete is logged while the walk
	 * continues.
	 */
	final void deleteAllfile(File file) {
		if (file != null) {
			try {
				if (file.isDirectory()) {
					File[] list = file.listFiles();
					if (list != null) {
						for (int i = 0; i < list.length; i++) {
							if (list[i].isDirectory()) {
								deleteAllfile(list[i]);
							} else {
								if (!list[i].delete()) {
									TiebaLog.e(getClass().getName(),
											"deleteAllfile",
											"list[i].delete error");
								}
							}
						}
					}
				} else {
					if (!file.delete()) {
						TiebaLog.e(getClass().getName(), "deleteAllfile",
								"file.delete error");
					}
				}
			} catch (Exception e) {
				TiebaLog.e(getClass().getName(), "deleteAllfile", e.getMessage());
			}
		}
	}

	private void startClearTempService() {
		try {
			Intent intent = new Intent(this, ClearTempService.class);
			this.startService(intent);
		} catch (Throwable e) {
			BdLog.e(e.getMessage());
		}
	}

	private void startSyncService() {
		Intent intent = new Intent(this, TiebaSyncService.class);
		this.startService(intent);
	}

	private void stopSyncService() {
		Intent intent = new Intent(this, TiebaSyncService.class);
		this.stopService(intent);
	}

	/**
	 * Reports SdkManager's GPU setting unchanged.
	 */
	public boolean getGpuSwitch() {
		if (SdkManager.getInstance().isGpuOpen()) {
			return true;
		} else {
			return false;
		}
	}

}
