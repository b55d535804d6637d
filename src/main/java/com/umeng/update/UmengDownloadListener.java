package com.umeng.update;

/** What the app hears of an update download: start, percent done, and the end (result code, file path). */
public interface UmengDownloadListener {
    void OnDownloadStart();

    void OnDownloadUpdate(int progress);

    void OnDownloadEnd(int result, String file);
}
