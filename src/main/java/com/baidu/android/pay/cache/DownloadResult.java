/*
 * Outcome of one download: DownloadRunnable treats a non-empty file as success and notModified as
 * a stale response.
 */
package com.baidu.android.pay.cache;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The result of a download.
 * 
 */
public class DownloadResult {

    public DownloadResult(String url, ResType resType) {
        this.url = url;
        this.resType = resType;
    }

    public ResType resType;
    public File file;
    public String url;
    public boolean notModified = false;
    public FileOutputStream outputStream;
}
