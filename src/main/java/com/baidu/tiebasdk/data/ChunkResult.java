/*
 * Immutable record of whether a chunked upload succeeded, with the error code and message given at
 * construction.
 */
package com.baidu.tiebasdk.data;

/**
 * The outcome of a chunked upload.
 */
public class ChunkResult {

	private final boolean success;
	private final int errorCode;
	private final String errorMsg;

	public ChunkResult(boolean success, int errorCode, String errorMsg) {
		this.success = success;
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
