/*
 * Handles the codes SdkManager posts to its handler: 2 starts and 3 stops the message service, 4
 * reports use time, 1 only logs.
 */
package com.baidu.tiebasdk;

import android.os.Handler;
import android.os.Message;

import com.baidu.tiebasdk.account.UseTimeTask;
import com.baidu.tiebasdk.util.TiebaLog;

final class MessageHandler
implements Handler.Callback
{
private SdkManager manager;
  
MessageHandler(SdkManager sdkManager) {
    this.manager = sdkManager;
  }
@Override
public final boolean handleMessage(Message message)
{
  switch (message.what)
  {
  case 4:
    // use time in seconds, without the 60 s delay before this message
    long elapsedMillis = (System.nanoTime() - this.manager.resumeStartNanos) / 1000000L;
    long seconds = (elapsedMillis - 60000L) / 1000L;
    // E.g. 180000 ms elapsed reports 120 s; under 61 s elapsed reports nothing.
    if (seconds > 0L)
      new UseTimeTask("use", String.valueOf(seconds)).start();
    // Zeroing lets the next resume in updateResumeTimer start a fresh timing span.
    this.manager.resumeStartNanos = 0L;
    break;
  case 1:
    TiebaLog.e("TiebaSDK", "handleMessage", "Do Aoto Login" + String.valueOf(message.what));
    break;
  case 2:
    SdkManager.startMessageService();
    break;
  case 3:
    SdkManager.stopMessageService();
    break;
  }

  return false;
}
}
