/*
 * Carries what ActivityListRequest parsed: the activity list, which is never null after that
 * request fills it, the optional action list, and an action type that the request limits to 0
 * through 3.
 */
package com.baidu.bdgame.sdk.pay;

import java.util.List;

/**
 * 活动列表.
 */
public class ActivityListResult {

	private List<ActivityInfo> activityList;
	
	private ActionList actionInfo;
	
	private int actionType;

	public List<ActivityInfo> getActivityList() {
		return activityList;
	}
	
	public void setActivityList(List<ActivityInfo> activityList) {
		this.activityList = activityList;
	}
	
	public ActionList getActionInfo() {
		return actionInfo;
	}
	
	public void setActionInfo(ActionList actionInfo) {
		this.actionInfo = actionInfo;
	}
	
	public int getActionType() {
		return actionType;
	}
	
	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
}
