package com.baidu.tiebasdk.data;

import com.baidu.tiebasdk.model.WriteModel;

/**
 * A reply written on the thread screen: to the thread (type 1) or in a floor (type 2, floor = the post's
 * id), with its text, whether a picture goes with it, and the captcha when one is asked for.
 */
public class WriteData {

	private int type;
	private String forumId;
	private String forumName;
	private String threadId;
	private String floor;
	private String content;
	private boolean withPicture;
	private String vcode;
	private String vcodeMD5;
	private String vcodeUrl;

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
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public boolean isWithPicture() { return withPicture; }
	public void setWithPicture(boolean withPicture) { this.withPicture = withPicture; }
	public String getVcode() { return vcode; }
	public void setVcode(String vcode) { this.vcode = vcode; }
	public String getVcodeMD5() { return vcodeMD5; }
	public void setVcodeMD5(String vcodeMD5) { this.vcodeMD5 = vcodeMD5; }
	public String getVcodeUrl() { return vcodeUrl; }
	public void setVcodeUrl(String vcodeUrl) { this.vcodeUrl = vcodeUrl; }

	/** The same reply as the compose screen's model, for the captcha screens. */
	public WriteModel toWriteModel() {
		WriteModel m = new WriteModel();
		m.setType(type);
		m.setForumId(forumId);
		m.setForumName(forumName);
		m.setThreadId(threadId);
		m.setFloor(floor);
		m.setContent(content);
		m.setVcodeMD5(vcodeMD5);
		m.setVcodeUrl(vcodeUrl);
		return m;
	}
}
