/* Stand-in for Umeng's common library (com.umeng.common.net, outside code): what a DownloadAgent reports. */
package com.umeng.common.net;

public interface Callback {
    void onStart();

    void onProgress(int percent);

    /** result: DownloadAgent.SUCCESS, FAILED or PATCH_FAILED; file: the downloaded file's path, or null. */
    void onEnd(int result, int progress, String file);

    void onStatusChanged(int status);
}
