package com.baidu.tiebasdk.data;

import org.json.JSONObject;

/**
 * A user as the server lists one: id, name, shown name and portrait key.
 */
public class MetaData {

	private String id;
	private String name;
	private String nameShow;
	private String portrait;

	public void parserJson(JSONObject json) {
		if (json != null) {
			id = json.optString("id", null);
			name = json.optString("name", null);
			nameShow = json.optString("name_show", name);
			portrait = json.optString("portrait", null);
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getName_show() {
		return nameShow;
	}

	public String getPortrait() {
		return portrait;
	}
}
