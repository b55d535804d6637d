package com.baidu.tiebasdk.model;

/**
 * How a forum page load went.
 */
public class ForumLoadResult {
	public boolean isNetOk;
	public boolean hasErrorCode;
	public int errorCode;
	public String errorMsg;
}
