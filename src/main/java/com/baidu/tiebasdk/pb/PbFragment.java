package com.baidu.tiebasdk.pb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.adp.widget.ImageView.BdImage;
import com.baidu.tbadk.imageManager.TbImageCallback;
import com.baidu.tbadk.widget.richText.TbRichTextView;
import com.baidu.tiebasdk.BaseActivity;
import com.baidu.tiebasdk.SdkManager;
import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.data.Config;
import com.baidu.tiebasdk.data.PbData;
import com.baidu.tiebasdk.data.PostData;
import com.baidu.tiebasdk.data.SubPbData;
import com.baidu.tiebasdk.frs.FrsActivity;
import com.baidu.tiebasdk.model.ForumModel;
import com.baidu.tiebasdk.model.PbModel;
import com.baidu.tiebasdk.util.AsyncImageLoader;
import com.baidu.tiebasdk.util.UrlSigner;
import com.baidu.tiebasdk.view.OnPbEventListener;
import com.baidu.tiebasdk.view.OnScrollStateListener;

import java.util.ArrayList;

/**
 * The thread screen's views: title bar (back, forum, host only, more), the posts with their rich text,
 * reply, copy and (for managers and authors) delete/forbid, previous and next page rows, the reply bar
 * (camera, @, send), a floor's replies panel, and the menus and dialogs these open.
 */
final class PbFragment {

	/** Told when the floor panel's opening animation ends. */
	interface AnimationListener {
		void onAnimationFinished();
	}

	final NewPbActivity activity;
	final BaseActivity pageContext;
	final View.OnClickListener click;
	final LinearLayout root;
	final TextView title, forumName, header, refreshButton, loadMoreButton, loading;
	final Button back, host, more;
	final ListView listView;
	final PostAdapter adapter = new PostAdapter();
	final EditText replyEditText;
	final ImageButton sendView, atButton;
	final Button sendButton;
	final SubPbHelper subPbHelper;
	final AsyncImageLoader imageLoader;
	View inputView;
	Dialog keyDialog, cancelDialog, closeDialog, menuDialog, popup;
	AnimationListener animationEndListener;
	boolean scrollLocked = false;
	OnPbEventListener eventListener;
	OnScrollStateListener scrollStateListener;
	EditText skipInput;
	private boolean headerVisible = false;
	private boolean keyboardShowing = false;

	PbFragment(NewPbActivity activity) {
		this.activity = activity;
		this.pageContext = activity;
		this.click = new PbClickListener(activity);
		imageLoader = new AsyncImageLoader(activity);
		imageLoader.setMaxSize(Config.getBigImageWidth(), Config.getBigImageWidth());
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(activity);
		back = button(bar, "back", "pb_title_back");
		forumName = text(bar, null, "pb_title_forum");
		forumName.setOnClickListener(click);
		host = button(bar, "see_host", "pb_title_host");
		more = button(bar, "menu", "pb_title_more");
		root.addView(bar);
		title = text(root, null, null);
		header = text(root, null, "pb_list_header_bar");
		header.setOnClickListener(click);
		listView = new ListView(activity);
		loadMoreButton = new TextView(activity);
		loadMoreButton.setText(TiebaSDK.getStringIdByName(activity, "pre_page"));
		loadMoreButton.setOnClickListener(click);
		refreshButton = new TextView(activity);
		refreshButton.setText(TiebaSDK.getStringIdByName(activity, "next_page"));
		refreshButton.setOnClickListener(click);
		listView.addHeaderView(loadMoreButton);
		listView.addFooterView(refreshButton);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView v, int state) {
				new PbScrollListener(activity).onScrollStateChanged(v, state);
				if (scrollStateListener != null) {
					scrollStateListener.onStateChanged(state == SCROLL_STATE_IDLE ? 1 : 0);
				}
			}

			@Override
			public void onScroll(AbsListView v, int first, int count, int total) {
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		loading = text(root, "Waiting", null);
		LinearLayout replyBar = new LinearLayout(activity);
		sendView = imageButton(replyBar, "pb_button_camera");
		atButton = imageButton(replyBar, "pb_button_at");
		replyEditText = new EditText(activity);
		replyEditText.addTextChangedListener(new ReplyTextWatcher(this));
		replyEditText.setOnTouchListener(new ReplyEditTouchListener(this));
		replyEditText.setOnFocusChangeListener(new FocusHideKeyboardListener(this));
		replyBar.addView(replyEditText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		sendButton = button(replyBar, "send_reply", "pb_reply_post");
		sendButton.setEnabled(false);
		inputView = replyEditText;
		root.addView(replyBar);
		subPbHelper = new SubPbHelper();
		root.addView(subPbHelper.panel);
		eventListener = new PbViewCallbackAdapter(this);
		scrollStateListener = new ScrollStateListener(this);
		animationEndListener = new AnimationListener() {
			@Override
			public void onAnimationFinished() {
				hideSubPbLoading();
			}
		};
		activity.setContentView(root);
	}

	private TextView text(ViewGroup parent, String text, String id) {
		TextView t = new TextView(activity);
		if (text != null) {
			t.setText(TiebaSDK.getStringIdByName(activity, text));
		}
		if (id != null) {
			t.setId(TiebaSDK.getResIdByName(activity, id));
		}
		parent.addView(t);
		return t;
	}

	private Button button(ViewGroup parent, String text, String id) {
		Button b = new Button(activity);
		b.setText(TiebaSDK.getStringIdByName(activity, text));
		b.setId(TiebaSDK.getResIdByName(activity, id));
		b.setOnClickListener(click);
		parent.addView(b);
		return b;
	}

	private ImageButton imageButton(ViewGroup parent, String id) {
		ImageButton b = new ImageButton(activity);
		b.setId(TiebaSDK.getResIdByName(activity, id));
		b.setContentDescription(id);
		b.setOnClickListener(click);
		parent.addView(b);
		return b;
	}

	/** The posts of the page shown. */
	final class PostAdapter extends BaseAdapter {
		ArrayList<PostData> posts = new ArrayList<PostData>();

		@Override
		public int getCount() {
			return posts.size();
		}

		@Override
		public Object getItem(int i) {
			return posts.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convert, ViewGroup parent) {
			return postView(posts.get(i), false);
		}
	}

	/** One post: author and floor, its rich text, and its buttons. */
	View postView(PostData post, boolean inFloor) {
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.VERTICAL);
		TextView who = new TextView(activity);
		who.setText(post.getFloor() + "  " + post.getAuthor().getName_show());
		row.addView(who);
		TbRichTextView content = new TbRichTextView(activity);
		content.setOnImageClickListener(new PbImageClickListener(activity));
		content.setText(post.getRichText());
		row.addView(content);
		// Each picture is drawn into its own view, which keeps its url tag for the tap.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof ImageView) {
				final ImageView image = (ImageView) content.getChildAt(i);
				imageLoader.loadImage((String) image.getTag(), new TbImageCallback() {
					@Override
					public void imageLoaded(BdImage bdimage, String url, boolean flag) {
						if (bdimage != null) {
							bdimage.drawImageAsBackgroundResource(image);
						}
					}
				});
			}
		}
		SparseArray<Object> copy = new SparseArray<Object>();
		copy.put(id("tag_clip_board"), post);
		row.setTag(copy);
		row.setOnLongClickListener(new PbPostLongClickListener(activity));
		if (inFloor) {
			return row;
		}
		LinearLayout buttons = new LinearLayout(activity);
		Button reply = new Button(activity);
		reply.setId(id("reply"));
		reply.setText(activity.getString(TiebaSDK.getStringIdByName(activity, "floor_replies"), post.getSubPostNum()));
		SparseArray<Object> sub = new SparseArray<Object>();
		sub.put(id("tag_load_sub_data"), post);
		sub.put(id("tag_load_sub_view"), row);
		reply.setTag(sub);
		reply.setOnClickListener(click);
		buttons.addView(reply);
		PbData data = activity.mPbModel.getPbData();
		String me = SdkManager.getCurrentAccountId();
		boolean self = me != null && me.equals(post.getAuthor().getId());
		if (data != null && (data.isManager() || self)) {
			Button del = new Button(activity);
			del.setText(TiebaSDK.getStringIdByName(activity, "delete"));
			SparseArray<Object> tag = new SparseArray<Object>();
			tag.put(id("tag_del_post_type"), post.getFloor() == 1 ? 0 : 1);
			tag.put(id("tag_del_post_id"), post.getId());
			tag.put(id("tag_manage_user_identity"), data.isManager() ? 1 : 0);
			tag.put(id("tag_del_post_is_self"), self);
			tag.put(id("tag_forbid_user_name"), data.isManager() && !self ? post.getAuthor().getName() : "");
			del.setTag(tag);
			del.setOnClickListener(new PostDeleteClickListener(this));
			buttons.addView(del);
		}
		row.addView(buttons);
		return row;
	}

	int id(String name) {
		return TiebaSDK.getResIdByName(activity, name);
	}

	/** A floor's replies, shown over the thread. */
	final class SubPbHelper {
		final LinearLayout panel;
		final LinearLayout list;
		final EditText reply;
		final Button send;
		String postId;

		SubPbHelper() {
			panel = new LinearLayout(activity);
			panel.setOrientation(LinearLayout.VERTICAL);
			panel.setVisibility(View.GONE);
			panel.setOnTouchListener(new PbTouchDownListener(PbFragment.this));
			list = new LinearLayout(activity);
			list.setOrientation(LinearLayout.VERTICAL);
			panel.addView(list);
			text(panel, "next_page", "sub_post_load_more").setOnClickListener(click);
			LinearLayout bar = new LinearLayout(activity);
			imageButton(bar, "sub_pb_button_at");
			reply = new EditText(activity);
			bar.addView(reply, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			send = new Button(activity);
			send.setText(TiebaSDK.getStringIdByName(activity, "send_reply"));
			send.setOnClickListener(click);
			bar.addView(send);
			panel.addView(bar);
			text(panel, "close", "sub_pb_buttom_layout").setOnClickListener(click);
		}

		void openSubPb(String id) {
			postId = id;
			send.setTag(id);
			panel.setVisibility(View.VISIBLE);
		}

		void scrollToSubPb() {
			listView.smoothScrollToPosition(listView.getCount() - 1);
		}

		View getContentView() {
			return panel;
		}
	}

	// ----- what the activity's listeners call -----

	View getRefreshButton() {
		return refreshButton;
	}

	View getLoadMoreButton() {
		return loadMoreButton;
	}

	View getSubPbReplyView() {
		return subPbHelper.send;
	}

	View getSubPbLoadMoreView() {
		return subPbHelper.panel.findViewById(id("sub_post_load_more"));
	}

	void showLoadingMore() {
		loading.setVisibility(View.VISIBLE);
	}

	void showSubPbLoadingMore() {
		loading.setVisibility(View.VISIBLE);
	}

	void hideSubPbLoading() {
		loading.setVisibility(View.GONE);
	}

	void setHeaderVisible(boolean visible) {
		headerVisible = visible;
		if (visible && activity.mPbModel.loadMore(false)) {
			showRefreshing();
		}
	}

	boolean isHeaderVisible() {
		return headerVisible;
	}

	/** Opens the thread's forum (any argument). */
	void openForum(int from) {
		PbData data = activity.mPbModel.getPbData();
		if (data != null) {
			FrsActivity.startAcitivity(activity, data.getForum().getName(), FrsActivity.FRS_TO_PB);
		}
	}

	/** The more menu: share, jump to page, reverse order, bookmark. */
	void showMoreMenu(boolean hostOnly) {
		LinearLayout menu = new LinearLayout(activity);
		menu.setOrientation(LinearLayout.VERTICAL);
		text(menu, "share", "share_layout").setOnClickListener(click);
		text(menu, "skip_page", "skip_layout").setOnClickListener(click);
		text(menu, "see_reverse", "reverse_layout").setOnClickListener(click);
		text(menu, "mark", "mark_layout").setOnClickListener(click);
		popup = new AlertDialog.Builder(activity).setView(menu).create();
		popup.show();
	}

	void showRefreshing() {
		loading.setVisibility(View.VISIBLE);
	}

	void hideLoading() {
		loading.setVisibility(View.GONE);
	}

	void dismissPopup() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	/** Asks which page to jump to. */
	void showSkipPageDialog(PbModel.PageInfo info) {
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		skipInput = new EditText(activity);
		skipInput.setHint(info.getCurrentPage() + "/" + info.getTotalPage());
		box.addView(skipInput);
		button(box, "confirm", "dialog_button_ok");
		button(box, "cancel", "dialog_button_cancel");
		popup = new AlertDialog.Builder(activity).setView(box).create();
		popup.show();
	}

	/** The page typed in the jump dialog, or -1. */
	int getSkipPageNum() {
		try {
			return Integer.parseInt(skipInput.getText().toString().trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/** Opens a floor's panel (animated); withReply puts the cursor in its reply box. */
	void showSubPb(boolean withReply, SubPbData data, String replyTo, View anchor, int displayConfig) {
		subPbHelper.list.removeAllViews();
		subPbHelper.list.addView(postView(data.getPost(), true));
		if (replyTo != null) {
			subPbHelper.reply.setText(activity.getString(TiebaSDK.getStringIdByName(activity, "reply_sub_floor"), replyTo));
		}
		AlphaAnimation show = new AlphaAnimation(0f, 1f);
		show.setDuration(200);
		show.setAnimationListener(new PbAnimationEndListener(this, data.getPost(), true, data.getPost().getId()));
		subPbHelper.panel.startAnimation(show);
		subPbHelper.openSubPb(data.getPost().getId());
		if (withReply) {
			subPbHelper.reply.requestFocus();
		}
	}

	void updateSubPb(SubPbData data, int displayConfig) {
		subPbHelper.list.removeAllViews();
		subPbHelper.list.addView(postView(data.getPost(), true));
		for (PostData sub : data.getSubPosts()) {
			subPbHelper.list.addView(postView(sub, true));
		}
	}

	void hideSubPb() {
		subPbHelper.panel.setVisibility(View.GONE);
	}

	boolean isSubPbVisible() {
		return subPbHelper.panel.getVisibility() == View.VISIBLE;
	}

	boolean isKeyboardShowing() {
		return keyboardShowing;
	}

	void hideKeyboard() {
		keyboardShowing = false;
		UrlSigner.hideSoftKeyPad(activity, replyEditText);
	}

	void showReplyPanel() {
		keyboardShowing = true;
	}

	/** Camera or album for the reply's picture. */
	void showImageSourceDialog() {
		String[] items = { activity.getString(TiebaSDK.getStringIdByName(activity, "take_photo")),
				activity.getString(TiebaSDK.getStringIdByName(activity, "album")) };
		new AlertDialog.Builder(activity).setItems(items, new PbOptionDialogListener(activity)).show();
	}

	/** The picture going with the reply (null takes it away). */
	void showImage(Bitmap bitmap) {
		sendView.setImageBitmap(bitmap);
		sendView.setTag(bitmap);
		sendButton.setEnabled(bitmap != null || replyEditText.getText().length() > 0);
	}

	void hideGuide() {
	}

	void showData(PbData data, int type, int page, boolean hostOnly) {
		hideLoading();
		adapter.posts = new ArrayList<PostData>((ArrayList<PostData>) data.getPostList());
		adapter.notifyDataSetChanged();
		host.setText(TiebaSDK.getStringIdByName(activity, hostOnly ? "see_all" : "see_host"));
		loadMoreButton.setVisibility(data.getCurrentPage() > 1 ? View.VISIBLE : View.GONE);
		refreshButton.setVisibility(data.getCurrentPage() < data.getTotalPage() ? View.VISIBLE : View.GONE);
		eventListener.onPbEvent();
	}

	void updateTitle(PbData data) {
		title.setText(data.getTitle());
		forumName.setText(data.getForum().getName());
		header.setText(data.getForum().getName());
	}

	void updateHeaderState() {
		headerVisible = listView.getFirstVisiblePosition() == 0;
	}

	void updateFooterState() {
		refresh();
	}

	void setSelection(int position) {
		listView.setSelection(position + listView.getHeaderViewsCount());
	}

	void showToast(String msg) {
		if (msg != null && msg.length() > 0) {
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}

	void updateData(PbData data) {
		adapter.notifyDataSetChanged();
		eventListener.onPbEvent();
	}

	View findImageView(String url) {
		return listView.findViewWithTag(url);
	}

	/** Offers to copy the post held down. */
	void showCopyDialog(android.content.DialogInterface.OnClickListener l) {
		String[] items = { activity.getString(TiebaSDK.getStringIdByName(activity, "copy")) };
		menuDialog = new AlertDialog.Builder(activity).setItems(items, l).create();
		menuDialog.show();
	}

	void refresh() {
		adapter.notifyDataSetChanged();
	}

	/** The reply went through (the box empties) or not. */
	void onPostResult(boolean ok) {
		hideLoading();
		if (ok) {
			replyEditText.setText("");
			subPbHelper.reply.setText("");
			showImage(null);
		}
	}

	void onPbEvent() {
		hideLoading();
	}

	// ----- manager actions -----

	/** A manager's choice for a post by someone else: delete it or forbid its author. */
	void showDeleteMenu(View view) {
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		Button del = new Button(activity);
		del.setText(TiebaSDK.getStringIdByName(activity, "delete"));
		del.setTag(view.getTag());
		del.setOnClickListener(new DeleteMenuClickListener(this));
		Button forbid = new Button(activity);
		forbid.setText(TiebaSDK.getStringIdByName(activity, "forbid"));
		forbid.setTag(view.getTag());
		forbid.setOnClickListener(new ForbidUserClickListener(this));
		box.addView(del);
		box.addView(forbid);
		menuDialog = new AlertDialog.Builder(activity).setView(box).create();
		menuDialog.show();
	}

	/** Deletes a post (type 0: the whole thread) and reloads. */
	void deletePost(int type, String postId, int identity, boolean self) {
		final PbData data = activity.mPbModel.getPbData();
		managerRequest("c/c/bawu/delpost", "pid", postId, "is_vipdel", String.valueOf(identity), "is_finf", self ? "1" : "0",
				"fid", data.getForum().getId(), "kw", data.getForum().getName(), "z", data.getThreadId(), "type", String.valueOf(type));
	}

	/** Forbids a user from posting in the forum for the days picked (1, 3 or 10). */
	void forbidUser(final String userName, final int identity) {
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		final RadioGroup days = new RadioGroup(activity);
		String[] ids = { "radio_button_1day", "radio_button_3day", "radio_button_10day" };
		String[] labels = { "1", "3", "10" };
		for (int i = 0; i < ids.length; i++) {
			RadioButton r = new RadioButton(activity);
			r.setId(id(ids[i]));
			r.setText(labels[i]);
			r.setTag(labels[i]);
			r.setOnCheckedChangeListener(new DayRadioCheckedListener(this));
			days.addView(r);
		}
		days.check(id(ids[0]));
		box.addView(days);
		Button ok = new Button(activity);
		ok.setText(TiebaSDK.getStringIdByName(activity, "forbid"));
		Button cancel = new Button(activity);
		cancel.setText(TiebaSDK.getStringIdByName(activity, "cancel"));
		box.addView(ok);
		box.addView(cancel);
		cancelDialog = new AlertDialog.Builder(activity).setView(box).create();
		closeDialog = cancelDialog;
		keyDialog = cancelDialog;
		keyDialog.setOnKeyListener(new BackKeyDismissListener(this));
		cancel.setOnClickListener(new CancelDialogClickListener(this));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PbData data = activity.mPbModel.getPbData();
				String day = (String) days.findViewById(days.getCheckedRadioButtonId()).getTag();
				managerRequest("c/c/bawu/commitprison", "un", userName, "day", day, "fid", data.getForum().getId(), "word", data.getForum().getName(),
						"z", data.getThreadId());
				new CloseDialogClickListener(PbFragment.this).onClick(v);
			}
		});
		cancelDialog.show();
	}

	private void managerRequest(final String path, final String... fields) {
		new ForumModel.RequestTask(Config.SERVER_ADDRESS + path, new ForumModel.RequestTask.Done() {
			@Override
			public void done(boolean ok, String msg) {
				if (ok) {
					showToast(activity.getString(TiebaSDK.getStringIdByName(activity, "operation_success")));
					activity.mPbModel.loadLatest();
				} else {
					showToast(msg);
				}
			}
		}).execute(fields);
	}
}
