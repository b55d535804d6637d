/*
 * Holds one activity's name and URL, filled from an ActivityList entry by ActivityListRequest.
 */
package com.baidu.bdgame.sdk.pay;

/**
 * 活动信息.
 */
public class ActivityInfo {

	private String name;
	private String url;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
}
