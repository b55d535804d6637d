/*
 * Loads a floor's replies page by page: load starts again at page 1, loadMore asks for the next
 * page, and both go through fetch, which cancels any running task first. threadId and postId must
 * be set before loading, and they and page are read when the background request runs. data holds
 * the last successful result and is what loadMore and hasContent test; a failed fetch keeps the
 * older data.
 */
package com.baidu.tiebasdk.model;

import android.content.Context;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.tiebasdk.data.Config;
import com.baidu.tiebasdk.data.SubPbData;
import com.baidu.tiebasdk.util.HttpRequest;

import org.json.JSONObject;

/**
 * A floor's replies ("c/f/pb/floor"), loaded in the background and handed to the listener.
 */
public class SubPbModel {

	private final Context context;
	private String threadId;
	private String postId;
	/**
	 * Reset to 1 by load and raised by one on each loadMore.
	 */
	private int page = 1;
	private SubPbData data;
	private PbLoadListener listener;
	private BdAsyncTask<Object, Object, SubPbData> task;

	public SubPbModel(Context context) {
		this.context = context;
	}

	public void setListener(PbLoadListener listener) {
		this.listener = listener;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public void load() {
		page = 1;
		fetch();
	}

	private void fetch() {
		cancelLoad();
		task = new BdAsyncTask<Object, Object, SubPbData>() {
			private int code;
			private String msg;

			@Override
			protected SubPbData doInBackground(Object... params) {
				HttpRequest request = new HttpRequest(Config.SERVER_ADDRESS + "c/f/pb/floor");
				request.addPostData("kz", threadId);
				request.addPostData("pid", postId);
				request.addPostData("pn", String.valueOf(page));
				request.setNeedSig(true);
				String text = request.postNetData();
				code = request.getErrorCode();
				msg = request.getErrorMsg();
				if (!request.isRequestSuccess()) {
					return null;
				}
				try {
					// The parsed result starts with no post of its own.
					SubPbData d = new SubPbData(null);
					d.parserJson(context, new JSONObject(text));
					return d;
				} catch (Exception e) {
					msg = e.getMessage();
					return null;
				}
			}

			@Override
			protected void onPostExecute(SubPbData d) {
				if (d != null) {
					data = d;
				}
				if (listener != null) {
					// The message is passed only on failure; a success gets null.
					listener.onSubPbLoaded(d != null, code, d == null ? msg : null, d);
				}
			}
		};
		task.execute();
	}

	/** The floor's next page of replies. */
	public boolean loadMore() {
		// Needs one successful load first; without it nothing is fetched and page stays as it is.
		if (data == null) {
			return false;
		}
		page++;
		fetch();
		return true;
	}

	public void cancelLoad() {
		if (task != null) {
			task.cancel();
			// Clearing task makes a second cancel a no-op.
			task = null;
		}
	}

	public boolean hasContent() {
		return data != null;
	}

	public void refresh() {
		// Without a post id there is no floor to reload; with one, loading starts again at page 1.
		if (postId != null) {
			load();
		}
	}
}
