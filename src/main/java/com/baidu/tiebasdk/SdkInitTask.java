/*
 * Runs UrlSigner.detect() off the main thread, stores the result in SdkManager.sessionFlag under
 * SdkManager.lock, then wakes any waiters.
 */
package com.baidu.tiebasdk;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.tiebasdk.util.UrlSigner;

final class SdkInitTask extends BdAsyncTask
{
  @Override
  protected final Object doInBackground(Object[] params)
  {
    synchronized (SdkManager.lock)
    {
      SdkManager.sessionFlag = UrlSigner.detect();
      SdkManager.lock.notifyAll();
    }
    return null;
  }
}
