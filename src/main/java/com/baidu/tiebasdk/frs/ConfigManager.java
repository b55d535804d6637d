package com.baidu.tiebasdk.frs;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.adp.widget.BdSwitchView.BdSwitchView;
import com.baidu.adp.widget.ListView.OnPullRefreshListener;
import com.baidu.adp.widget.ListView.OnScrollToBottomListener;
import com.baidu.adp.widget.ListView.OnScrollToTopListener;
import com.baidu.tiebasdk.SdkManager;
import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.data.ThreadData;
import com.baidu.tiebasdk.model.ForumModel;
import com.baidu.tiebasdk.model.SidebarModel;
import com.baidu.tiebasdk.util.AsyncImageLoader;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

/**
 * The forum screen's views: a title bar (back, refresh, new thread, like, sign, a star's add fan,
 * menu), the forum's header, the thread list with previous and next page rows, and a side menu
 * with the abstract switch, the message counts and the camera and album entries.
 */
class ConfigManager {

	final FrsActivity activity;
	final SlidingMenu slidingMenu;
	final TextView title;
	final Button back, refresh, write, like, sign, fan, menu, good, camera, album;
	final TextView info, error, prev, next, sidebar;
	final ListView list;
	final ThreadListAdapter adapter = new ThreadListAdapter();
	final SwitchController switchController;
	final Header normalHeader, starHeader;
	FrsMenuDialog menuDialog;
	boolean anonymousMenu;
	int currentPage = 1;
	int totalPage = 1;
	int loadState = 0;
	private boolean loading;
	private OnScrollToBottomListener bottomListener;
	private OnScrollToTopListener topListener;
	private OnPullRefreshListener pullListener;

	ConfigManager(FrsActivity activity, View.OnClickListener click) {
		this.activity = activity;
		normalHeader = new Header(activity);
		starHeader = new Header(activity);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(activity);
		back = button(bar, "back", click);
		title = new TextView(activity);
		bar.addView(title);
		refresh = button(bar, "refresh", null);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pullListener != null) {
					pullListener.onPullRefresh();
				}
			}
		});
		write = button(bar, "post_new_thread", click);
		like = button(bar, "like", click);
		sign = button(bar, "sign", click);
		fan = button(bar, "add_fan", click);
		fan.setVisibility(View.GONE);
		menu = button(bar, "menu", click);
		content.addView(bar);
		info = new TextView(activity);
		content.addView(info);
		error = new TextView(activity);
		error.setVisibility(View.GONE);
		content.addView(error);
		good = button(content, "good", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.mGoodItemClickListener.onItemClick(null, v, activity.mIsGood ? 0 : 1, 0);
			}
		});
		list = new ListView(activity);
		prev = new TextView(activity);
		prev.setText(TiebaSDK.getStringIdByName(activity, "pre_page"));
		prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (topListener != null) {
					topListener.onScrollToTop();
				}
			}
		});
		next = new TextView(activity);
		next.setText(TiebaSDK.getStringIdByName(activity, "next_page"));
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomListener != null) {
					bottomListener.onScrollToBottom();
				}
			}
		});
		list.addHeaderView(prev);
		list.addFooterView(next);
		list.setAdapter(adapter);
		content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout side = new LinearLayout(activity);
		side.setOrientation(LinearLayout.VERTICAL);
		side.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
		switchController = new SwitchController(new BdSwitchView(activity));
		side.addView(switchController.switchView);
		sidebar = new TextView(activity);
		side.addView(sidebar);
		camera = button(side, "take_photo", click);
		album = button(side, "album", click);
		slidingMenu = new SlidingMenu(activity);
		slidingMenu.setContent(content);
		slidingMenu.setMenu(side);
		activity.setContentView(slidingMenu);
		refreshView();
	}

	private Button button(ViewGroup parent, String text, View.OnClickListener click) {
		Button b = new Button(activity);
		b.setText(TiebaSDK.getStringIdByName(activity, text));
		b.setOnClickListener(click);
		parent.addView(b);
		return b;
	}

	/** The abstract switch in the side menu. */
	final class SwitchController {
		final BdSwitchView switchView;

		SwitchController(BdSwitchView v) {
			switchView = v;
		}

		void init() {
			switchView.setChecked(SdkManager.getInstance().isAbstractState());
			switchView.setOnSwitchStateChangeListener(activity);
		}

		void setEnabled(boolean enabled) {
			switchView.setEnabled(enabled);
		}

		View getSwitchView() {
			return switchView;
		}
	}

	/** A header above the list: the thread it shows and the loader of its pictures. */
	static final class Header {
		private final AsyncImageLoader loader;
		ThreadData threadData;

		Header(FrsActivity activity) {
			loader = new AsyncImageLoader(activity);
		}

		ThreadData getThreadData() {
			return threadData;
		}

		AsyncImageLoader getImageLoader() {
			return loader;
		}
	}

	/** The threads of the page: title, author, replies and, with the abstract switch on, the abstract. */
	final class ThreadListAdapter extends BaseAdapter {
		ArrayList<ThreadData> threads = new ArrayList<ThreadData>();
		private boolean loadingNext, loadingPrev;

		@Override
		public int getCount() {
			return threads.size();
		}

		@Override
		public Object getItem(int position) {
			return threads.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convert, ViewGroup parent) {
			TextView v = convert instanceof TextView ? (TextView) convert : new TextView(activity);
			ThreadData t = threads.get(position);
			StringBuilder sb = new StringBuilder(t.getTitle());
			sb.append('\n').append(t.getAuthor().getName_show()).append("  ").append(t.getReplyNum());
			if (SdkManager.getInstance().isAbstractState() && t.getAbstract().length() > 0) {
				sb.append('\n').append(t.getAbstract());
			}
			v.setText(sb);
			v.setPadding(16, 16, 16, 16);
			return v;
		}

		boolean isLoadingNext() {
			return loadingNext;
		}

		boolean isLoadingPrev() {
			return loadingPrev;
		}

		void setLoadingNext(boolean b) {
			loadingNext = b;
		}

		void setLoadingPrev(boolean b) {
			loadingPrev = b;
		}
	}

	SwitchController getSwitchController() {
		return switchController;
	}

	void setScrollToBottomListener(OnScrollToBottomListener l) {
		bottomListener = l;
	}

	void setScrollToTopListener(OnScrollToTopListener l) {
		topListener = l;
	}

	void setItemClickListener(AdapterView.OnItemClickListener l) {
		list.setOnItemClickListener(l);
	}

	void setItemLongClickListener(AdapterView.OnItemLongClickListener l) {
		list.setOnItemLongClickListener(l);
	}

	void setScrollListener(AbsListView.OnScrollListener l) {
		list.setOnScrollListener(l);
	}

	void setPullRefreshListener(OnPullRefreshListener l) {
		pullListener = l;
	}

	void setSlidingMenuCloseListener(SlidingMenu.OnClosedListener l) {
		slidingMenu.setOnClosedListener(l);
	}

	void setSlidingMenuOpenListener(SlidingMenu.OnOpenedListener l) {
		slidingMenu.setOnOpenedListener(l);
	}

	Header getNormalHeader() {
		return normalHeader;
	}

	Header getStarHeader() {
		return starHeader;
	}

	void showForumNotExist() {
		showError(activity.getString(TiebaSDK.getStringIdByName(activity, "forum_not_exist")));
	}

	void showError(String msg) {
		error.setText(msg);
		error.setVisibility(View.VISIBLE);
		if (msg != null) {
			activity.showToast(msg);
		}
	}

	void setSidebarModel(SidebarModel model) {
		updateSidebar(model);
	}

	void updateSidebar(SidebarModel model) {
		sidebar.setText(activity.getString(TiebaSDK.getStringIdByName(activity, "sidebar_counts"), model.getAtMeCount(), model.getRelayCount()));
	}

	/** Empties the list and loads the first page again. */
	void resetList() {
		adapter.threads = new ArrayList<ThreadData>();
		adapter.notifyDataSetChanged();
		activity.refresh();
	}

	SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	void releaseView() {
		adapter.threads = new ArrayList<ThreadData>();
		adapter.notifyDataSetChanged();
	}

	/** After the reply gate: opens the reply screen of the thread last pressed. */
	void onReplyLogin() {
		ThreadData t = activity.mThreadData;
		if (t != null && activity.mForumModel != null) {
			com.baidu.tiebasdk.write.WriteActivity.startAcitivity(activity, activity.mForumModel.getForumInfo().getId(), activity.mForum,
					t.getTid(), null, 0, activity.mIsAd, activity.mForumModel.getPostConfig());
		}
	}

	ThreadListAdapter getListAdapter() {
		return adapter;
	}

	void refreshView() {
		adapter.notifyDataSetChanged();
		prev.setVisibility(currentPage > 1 ? View.VISIBLE : View.GONE);
		next.setVisibility(currentPage < totalPage ? View.VISIBLE : View.GONE);
		good.setText(TiebaSDK.getStringIdByName(activity, activity.mIsGood ? "all_threads" : "good"));
	}

	void onSkinChanged(int type) {
		slidingMenu.setBackgroundColor(Color.WHITE);
	}

	void setFrsMenuDialog(FrsMenuDialog dialog) {
		menuDialog = dialog;
	}

	void setAnonymousMenu(boolean anonymous) {
		anonymousMenu = anonymous;
	}

	/** Shows the thread menu made by prepareFrsMenuDialog. */
	void showFrsMenu() {
		if (menuDialog != null) {
			AlertDialog d = menuDialog.create(anonymousMenu);
			d.show();
		}
	}

	boolean isLoading() {
		return loading;
	}

	void setLoading(boolean b) {
		loading = b;
		error.setVisibility(View.GONE);
	}

	void clearLoadingState() {
		loading = false;
		adapter.setLoadingNext(false);
		adapter.setLoadingPrev(false);
	}

	void setThreadList(ArrayList list) {
		adapter.threads = list;
	}

	void setForumInfo(ForumModel.ForumInfo forum) {
		title.setText(forum.getName());
		info.setText(activity.getString(TiebaSDK.getStringIdByName(activity, "forum_info"), forum.getMemberNum(), forum.getThreadNum()));
		like.setText(TiebaSDK.getStringIdByName(activity, forum.isLike() ? "liked" : "like"));
		sign.setText(TiebaSDK.getStringIdByName(activity, forum.isSignIn() ? "signed" : "sign"));
	}

	void setCurrentPage(int page) {
		currentPage = page;
	}

	void setTotalPage(int total) {
		totalPage = total;
	}

	void setLoadState(int state) {
		loadState = state;
		refreshView();
	}

	void pauseView() {
		clearLoadingState();
	}

	void setStarInfo(ForumModel.ForumInfo forum, ForumModel.StarInfo star) {
		setForumInfo(forum);
		fan.setVisibility(star.isStar() ? View.VISIBLE : View.GONE);
		setStarTimeLeft(star.getStarTime());
	}

	/** The seconds left before the star's event, after the forum's figures. */
	void setStarTimeLeft(long seconds) {
		String text = info.getText().toString();
		int cut = text.indexOf("  (");
		text = cut < 0 ? text : text.substring(0, cut);
		if (seconds > 0) {
			text += "  (" + activity.getString(TiebaSDK.getStringIdByName(activity, "star_time"), seconds) + ")";
		}
		info.setText(text);
	}
}
