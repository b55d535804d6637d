package com.baidu.tiebasdk.model;

import android.app.Activity;
import android.content.Intent;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.tiebasdk.data.Config;
import com.baidu.tiebasdk.data.PbData;
import com.baidu.tiebasdk.data.PostData;
import com.baidu.tiebasdk.data.SubPbData;
import com.baidu.tiebasdk.util.HttpRequest;

import org.json.JSONObject;

/**
 * A thread's pages ("c/f/pb/page", 30 posts a page): the page shown, host-only and reverse order, loaded in
 * the background and handed to the listener.
 */
public class PbModel {

	/** A thread's page numbers. */
	public static class PageInfo {
		final int current;
		final int total;

		PageInfo(int current, int total) {
			this.current = current;
			this.total = total;
		}

		public int getCurrentPage() {
			return current;
		}

		public int getTotalPage() {
			return total;
		}
	}

	private final Activity activity;
	private final String threadId;
	private final String postId;
	private final boolean fromFrs;
	private final boolean subPbOnly;
	private boolean hostOnly;
	private boolean reverse;
	private PbData pbData;
	private PbDataListener listener;
	private BdAsyncTask<Object, Object, PbData> task;
	private int selection;

	public PbModel(Activity activity, String threadId, String postId, boolean hostOnly, boolean fromFrs, boolean subPbOnly) {
		this.activity = activity;
		this.threadId = threadId;
		this.postId = postId;
		this.hostOnly = hostOnly;
		this.fromFrs = fromFrs;
		this.subPbOnly = subPbOnly;
	}

	public void setListener(PbDataListener listener) {
		this.listener = listener;
	}

	/** Loads page pn (the page of postId when pn is 0); type says why (0 refresh, 1 next, 2 previous). */
	public void load(final int pn, final int type) {
		if (task != null) {
			task.cancel();
		}
		task = new BdAsyncTask<Object, Object, PbData>() {
			private int code;
			private String msg;

			@Override
			protected PbData doInBackground(Object... params) {
				HttpRequest request = new HttpRequest(Config.SERVER_ADDRESS + "c/f/pb/page");
				request.addPostData("kz", threadId);
				request.addPostData("rn", "30");
				request.addPostData("with_floor", "1");
				if (pn == 0 && postId != null) {
					request.addPostData("pid", postId);
				} else {
					request.addPostData("pn", String.valueOf(Math.max(pn, 1)));
				}
				if (hostOnly) {
					request.addPostData("lz", "1");
				}
				if (reverse) {
					request.addPostData("r", "1");
				}
				request.setNeedSig(true);
				String text = request.postNetData();
				code = request.getErrorCode();
				msg = request.getErrorMsg();
				if (!request.isRequestSuccess()) {
					return null;
				}
				try {
					PbData data = new PbData();
					data.parserJson(activity, new JSONObject(text));
					return data;
				} catch (Exception e) {
					msg = e.getMessage();
					return null;
				}
			}

			@Override
			protected void onPostExecute(PbData data) {
				if (data != null) {
					pbData = data;
					selection = 0;
					for (int i = 0; postId != null && i < data.getPostList().size(); i++) {
						if (postId.equals(((PostData) data.getPostList().get(i)).getId())) {
							selection = i;
						}
					}
				}
				if (listener != null) {
					listener.onPbDataLoaded(data != null, code, type, data == null ? 0 : data.getCurrentPage(), data, msg);
				}
			}
		};
		task.execute();
	}

	/** The next (or previous) page, if there is one; false when there is none. */
	public boolean loadMore(boolean next) {
		if (pbData == null) {
			return false;
		}
		int page = pbData.getCurrentPage() + (next ? 1 : -1);
		if (page < 1 || page > pbData.getTotalPage()) {
			return false;
		}
		load(page, next ? 1 : 2);
		return true;
	}

	public boolean isHostOnly() {
		return hostOnly;
	}

	public void toggleHostOnly() {
		hostOnly = !hostOnly;
		load(1, 0);
	}

	public void toggleReverse() {
		reverse = !reverse;
		load(1, 0);
	}

	public void loadPage(int page) {
		load(page, 0);
	}

	/** Loads the page shown again, to show a reply just sent. */
	public boolean loadLatest() {
		load(pbData == null ? 1 : pbData.getCurrentPage(), 0);
		return true;
	}

	/** Offers the thread's title and address to the apps that share text. */
	public void share() {
		if (pbData == null) {
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, pbData.getTitle() + " " + Config.SERVER_ADDRESS + "p/" + threadId);
		activity.startActivity(Intent.createChooser(send, pbData.getTitle()));
	}

	public PageInfo getPageInfo() {
		return pbData == null ? null : new PageInfo(pbData.getCurrentPage(), pbData.getTotalPage());
	}

	public PbData getPbData() {
		return pbData;
	}

	public SubPbData getSubPbData(PostData post) {
		return new SubPbData(post);
	}

	public String getThreadId() {
		return threadId;
	}

	public boolean isFromFrs() {
		return fromFrs;
	}

	public boolean isSubPbOnly() {
		return subPbOnly;
	}

	/** The list position of the post the screen was opened at. */
	public int getSelection() {
		return selection;
	}

	public void cancel() {
		if (task != null) {
			task.cancel();
		}
		listener = null;
	}
}
