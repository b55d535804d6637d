package com.baidu.tiebasdk.data;

/**
 * Progress of a chunked image upload, keyed by the image's MD5: chunks already on the server and the
 * file's size. Callers use two sets of names (chunk count / uploaded chunks, total length / file size).
 */
public class UploadRecord {

	private String md5;
	private int chunkCount;
	private long totalLength;

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getChunkCount() {
		return chunkCount;
	}

	public void setChunkCount(int count) {
		chunkCount = count;
	}

	public void setUploadedChunks(int count) {
		setChunkCount(count);
	}

	public long getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(long length) {
		totalLength = length;
	}

	public long getFileSize() {
		return getTotalLength();
	}

	public void setFileSize(long size) {
		setTotalLength(size);
	}
}
