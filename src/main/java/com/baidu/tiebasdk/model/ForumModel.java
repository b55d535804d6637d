package com.baidu.tiebasdk.model;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.tiebasdk.data.AntiData;
import com.baidu.tiebasdk.data.Config;
import com.baidu.tiebasdk.data.ThreadData;
import com.baidu.tiebasdk.util.HttpRequest;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of a forum ("c/f/frs/page"): the forum, its posting rules, page numbers, star info and
 * threads, loaded in the background; also the add-fan request.
 */
public class ForumModel {

	public interface Callback {
		void onLoaded(ForumModel model, ForumLoadResult result, int type);
	}

	public interface AddFanListener {
		void onAddFan(boolean success, String message);
	}

	public static class ForumInfo {
		String id;
		String name;
		int memberNum;
		int threadNum;
		int isLike;
		int isSignIn;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		/** The id as a number. */
		public long getForumId() {
			try {
				return Long.parseLong(id);
			} catch (Exception e) {
				return 0;
			}
		}

		public int getMemberNum() {
			return memberNum;
		}

		public int getThreadNum() {
			return threadNum;
		}

		public boolean isLike() {
			return isLike == 1;
		}

		public void setLike(boolean like) {
			isLike = like ? 1 : 0;
		}

		public boolean isSignIn() {
			return isSignIn == 1;
		}

		public void setSignIn(boolean signed) {
			isSignIn = signed ? 1 : 0;
		}
	}

	public static class PageInfo {
		int totalPage;

		public int getTotalPage() {
			return totalPage;
		}
	}

	public static class StarInfo {
		boolean star;
		int starStatus;
		long starTime;

		/** Whether the forum is a star's (the page has "frs_star"). */
		public boolean isStar() {
			return star;
		}

		public int getStarStatus() {
			return starStatus;
		}

		public long getStarTime() {
			return starTime;
		}
	}

	private Callback callback;
	private AddFanListener addFanCallback;
	private boolean addingFan;
	private ForumInfo forumInfo = new ForumInfo();
	private AntiData postConfig = null;
	private PageInfo pageInfo = new PageInfo();
	private StarInfo starInfo = new StarInfo();
	private ArrayList<ThreadData> threadList = null;
	private BdAsyncTask<Object, Object, ?> task;

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void load(final String url, final ArrayList params, final int type) {
		task = new BdAsyncTask<Object, Object, ForumLoadResult>() {
			@Override
			protected ForumLoadResult doInBackground(Object... p) {
				HttpRequest request = new HttpRequest(url);
				request.setPostData((ArrayList<BasicNameValuePair>) params);
				request.setNeedSig(true);
				String text = request.postNetData();
				ForumLoadResult result = new ForumLoadResult();
				result.isNetOk = text != null;
				result.errorCode = request.getErrorCode();
				result.hasErrorCode = text != null && request.getErrorCode() != 0;
				result.errorMsg = request.getErrorMsg();
				if (request.isRequestSuccess()) {
					try {
						parse(new JSONObject(text));
					} catch (Exception e) {
						result.hasErrorCode = true;
						result.errorMsg = e.getMessage();
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(ForumLoadResult result) {
				if (callback != null) {
					callback.onLoaded(ForumModel.this, result, type);
				}
			}
		}.execute();
	}

	void parse(JSONObject json) throws Exception {
		JSONObject forum = json.getJSONObject("forum");
		forumInfo.id = forum.optString("id");
		forumInfo.name = forum.optString("name");
		forumInfo.memberNum = forum.optInt("member_num");
		forumInfo.threadNum = forum.optInt("thread_num");
		forumInfo.isLike = forum.optInt("is_like");
		JSONObject sign = forum.optJSONObject("sign_in_info");
		JSONObject userSign = sign == null ? null : sign.optJSONObject("user_info");
		forumInfo.isSignIn = userSign == null ? 0 : userSign.optInt("is_sign_in");
		postConfig = new AntiData();
		postConfig.parserJson(json.optJSONObject("anti"));
		JSONObject page = json.optJSONObject("page");
		pageInfo.totalPage = page == null ? 1 : page.optInt("total_page", 1);
		JSONObject star = json.optJSONObject("frs_star");
		if (star != null) {
			starInfo.star = true;
			starInfo.starStatus = star.optInt("star_status");
			starInfo.starTime = star.optLong("star_time");
		}
		ArrayList<ThreadData> list = new ArrayList<ThreadData>();
		JSONArray threads = json.optJSONArray("thread_list");
		for (int i = 0; threads != null && i < threads.length(); i++) {
			ThreadData t = new ThreadData();
			t.parserJson(threads.getJSONObject(i));
			list.add(t);
		}
		threadList = list;
	}

	public ForumInfo getForumInfo() {
		return forumInfo;
	}

	public AntiData getPostConfig() {
		return postConfig;
	}

	public ArrayList getThreadList() {
		return threadList;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public StarInfo getStarInfo() {
		return starInfo;
	}

	public boolean isAddingFan() {
		return addingFan;
	}

	public void setAddingFan(boolean adding) {
		addingFan = adding;
	}

	public void setAddFanCallback(AddFanListener l) {
		addFanCallback = l;
	}

	/** Makes the user a fan of the forum's star ("c/c/forum/addfan"). */
	public void requestAddFan(final String forumId) {
		new RequestTask(Config.SERVER_ADDRESS + "c/c/forum/addfan", new RequestTask.Done() {
			@Override
			public void done(boolean ok, String msg) {
				addingFan = false;
				if (addFanCallback != null) {
					addFanCallback.onAddFan(ok, msg);
				}
			}
		}).execute("fid", forumId);
	}

	public void release() {
		if (task != null) {
			task.cancel();
		}
		callback = null;
		addFanCallback = null;
	}

	/** A signed request with tbs; its fields are given to execute as name, value, name, value... */
	public static final class RequestTask extends BdAsyncTask<String, Object, HttpRequest> {

		public interface Done {
			void done(boolean success, String message);
		}

		private final String url;
		private final Done done;

		public RequestTask(String url, Done done) {
			this.url = url;
			this.done = done;
		}

		@Override
		protected HttpRequest doInBackground(String... fields) {
			HttpRequest request = new HttpRequest(url);
			for (int i = 0; i + 1 < fields.length; i += 2) {
				request.addPostData(fields[i], fields[i + 1]);
			}
			request.setNeedSig(true);
			request.setNeedTbs(true);
			request.postNetData();
			return request;
		}

		@Override
		protected void onPostExecute(HttpRequest request) {
			done.done(request.isRequestSuccess(), request.getErrorMsg());
		}
	}
}
