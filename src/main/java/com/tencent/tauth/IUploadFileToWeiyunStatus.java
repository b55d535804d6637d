/*
 * Callbacks for a file upload's preparation, start, integer progress, error message, or data-less
 * success.
 */
package com.tencent.tauth;

public abstract interface IUploadFileToWeiyunStatus
{
  public abstract void onPrepareStart();

  public abstract void onUploadStart();

  public abstract void onUploadProgress(int progress);

  public abstract void onError(String message);

  public abstract void onUploadSuccess();
}
