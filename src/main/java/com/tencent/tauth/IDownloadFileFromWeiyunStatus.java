/*
 * Callbacks reporting a file download's preparation, start, integer progress, resulting file path,
 * or error message.
 */
package com.tencent.tauth;

public abstract interface IDownloadFileFromWeiyunStatus
{
  public abstract void onPrepareStart();

  public abstract void onDownloadStart();

  public abstract void onDownloadSuccess(String filePath);

  public abstract void onError(String message);

  public abstract void onDownloadProgress(int progress);
}
