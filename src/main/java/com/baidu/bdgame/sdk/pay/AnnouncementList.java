/*
 * Parses an announcement list out of a JSON object and selects the entries that are active at a
 * given time, turning them into ActivityInfo items. The constructor is private, so fromJson is the
 * only way to create an instance, and it fills the list through setAnnouncements. fromJson
 * converts each entry's begin and end text to epoch milliseconds through parseTime.
 * getActiveAnnouncements then keeps the entries whose time window contains the instant the caller
 * passes in.
 */
package com.baidu.bdgame.sdk.pay;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementList {

	private List<Announcement> announcements;

	private AnnouncementList() {
	}
	
	public static AnnouncementList fromJson(JSONObject json) {
		// A missing or non-array "AnnounceList" yields null rather than an empty list.
		JSONArray array = json.optJSONArray("AnnounceList");
		if (array != null) {
			List<Announcement> announcements = new ArrayList<Announcement>();
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject item = array.getJSONObject(i);
					String id = item.optString("AnnounceId");
					// If any one entry lacks an id, content, begin time or end time, the whole
					// parse returns null and drops the entries already read. "LinkUrl" may be
					// empty.
					if (TextUtils.isEmpty(id)) {
						return null;
					}
					String content = item.optString("Content");
					if (TextUtils.isEmpty(content)) {
						return null;
					}
					String url = item.optString("LinkUrl");
					String beginTime = item.optString("BeginTime");
					if (TextUtils.isEmpty(beginTime)) {
						return null;
					}
					String endTime = item.optString("EndTime");
					if (TextUtils.isEmpty(endTime)) {
						return null;
					}
					
					Announcement a = new Announcement();
					a.setId(id);
					a.setContent(content);
					a.setUrl(url);
					a.setStartTime(parseTime(beginTime));
					a.setEndTime(parseTime(endTime));
					
					announcements.add(a);
				} catch (JSONException e) {
					return null;
				}
			}
			AnnouncementList list = new AnnouncementList();
			list.setAnnouncements(announcements);
			return list;
		} else {
			return null;
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private static long parseTime(String time) {
		// The pattern is read in the device's default time zone. Unparseable text returns 0, so an
		// end time of 0 keeps the entry inactive for any positive now.
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return format.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 获取当前有效公告列表
	 */
	public List<ActivityInfo> getActiveAnnouncements(long now) {
		// Returns an empty list, never null, when nothing was parsed or nothing is active.
		List<ActivityInfo> actives = new ArrayList<ActivityInfo>(2);
		if (announcements != null) {
			for (int i = 0; i < announcements.size(); i++) {
				Announcement a = announcements.get(i);
				// Both bounds are inclusive: an entry with start 1000 and end 2000 is active for
				// every now from 1000 through 2000.
				if (a.getStartTime() <= now && a.getEndTime() >= now) {
					
					ActivityInfo info = new ActivityInfo();
					info.setName(a.getContent());
					info.setUrl(a.getUrl());
					actives.add(info);
				}
			}
		}
		return actives;
	}
	
	private void setAnnouncements(List<Announcement> announcements) {
		this.announcements = announcements;
	}
}
