/*
 * Plain holder of a piece of writing's fields, each read and written through its own getter and
 * setter, except picType, which has no setter.
 */
package com.baidu.tiebasdk.model;

import com.baidu.tiebasdk.data.InfoData;

/**
 * What is being written: its kind (0 new thread, 1 reply, 2 floor reply, 3 location post, 4 location
 * reply), where it goes, its text, the uploaded picture and the captcha.
 */
public class WriteModel {

	private int type;
	private String forumId;
	private String forumName;
	private String threadId;
	/**
	 * floor is kept as text and floorNum as a number; nothing here keeps the two in step.
	 */
	private String floor;
	private int floorNum;
	private boolean haveDraft;
	private String title;
	private String content;
	/**
	 * The captcha answer, its MD5 companion and the captcha image address; each is null until set.
	 */
	private String vcode;
	private String vcodeMD5;
	private String vcodeUrl;
	/**
	 * The uploaded picture's info.
	 */
	private InfoData bitmapId;
	/**
	 * Starts at 2 and, with no setter, never changes.
	 */
	private int picType = 2;

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getForumId() { return forumId; }
	public void setForumId(String forumId) { this.forumId = forumId; }
	public String getForumName() { return forumName; }
	public void setForumName(String forumName) { this.forumName = forumName; }
	public String getThreadId() { return threadId; }
	public void setThreadId(String threadId) { this.threadId = threadId; }
	public String getFloor() { return floor; }
	public void setFloor(String floor) { this.floor = floor; }
	public int getFloorNum() { return floorNum; }
	public void setFloorNum(int floorNum) { this.floorNum = floorNum; }
	public boolean getHaveDraft() { return haveDraft; }
	public void setHaveDraft(boolean haveDraft) { this.haveDraft = haveDraft; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getVcode() { return vcode; }
	public void setVcode(String vcode) { this.vcode = vcode; }
	public String getVcodeMD5() { return vcodeMD5; }
	public void setVcodeMD5(String vcodeMD5) { this.vcodeMD5 = vcodeMD5; }
	public String getVcodeUrl() { return vcodeUrl; }
	public void setVcodeUrl(String vcodeUrl) { this.vcodeUrl = vcodeUrl; }
	public InfoData getBitmapId() { return bitmapId; }
	public void setBitmapId(InfoData bitmapId) { this.bitmapId = bitmapId; }
	/** 2: the picture is a file of the SDK's (camera or edited). */
	public int getPicType() { return picType; }
}
