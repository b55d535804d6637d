package com.baidu.tiebasdk.util;

import com.baidu.tiebasdk.data.ChunkResult;
import com.baidu.tiebasdk.data.UploadRecord;

import java.io.File;
import java.util.Arrays;

/**
 * Sends an image file in 1 MiB chunks, starting after the chunks the record says are already on the
 * server. Each chunk carries the file's MD5, its number (from 1), the chunk total and the file length.
 */
public class ChunkUploadTask {

	private static final int CHUNK = 1024 * 1024;

	private final String fileName;
	private final UploadRecord record;
	private final String url;
	private volatile HttpRequest request;
	private volatile boolean cancelled;

	public ChunkUploadTask(String fileName, UploadRecord record, String url) {
		this.fileName = fileName;
		this.record = record;
		this.url = url;
	}

	public ChunkResult upload() {
		File file = ImageFileUtil.getFile(fileName);
		byte[] data = ImageFileUtil.readFileBytes(file);
		if (data == null) {
			return new ChunkResult(false, -1, "no file " + fileName);
		}
		int total = (data.length + CHUNK - 1) / CHUNK;
		for (int i = record.getChunkCount(); i < total; i++) {
			if (cancelled) {
				return new ChunkResult(false, -1, "cancelled");
			}
			request = new HttpRequest(url);
			request.setNeedSig(true);
			request.addPostData("md5", record.getMd5());
			request.addPostData("total_length", String.valueOf(data.length));
			request.addPostData("total_num", String.valueOf(total));
			request.addPostData("chunk_no", String.valueOf(i + 1));
			request.uploadBytes("chunk", Arrays.copyOfRange(data, i * CHUNK, Math.min(data.length, (i + 1) * CHUNK)));
			if (!request.isRequestSuccess()) {
				return new ChunkResult(false, request.getErrorCode(), request.getErrorMsg());
			}
			record.setChunkCount(i + 1);
		}
		return new ChunkResult(true, 0, null);
	}

	public void cancel() {
		cancelled = true;
		HttpRequest r = request;
		if (r != null) {
			r.cancel();
		}
	}
}
