/*
 * Watches the carrier content that SdkManager.init registers it on and, on any change, tells
 * NetWorkCore the APN changed.
 */
package com.baidu.tiebasdk;

import android.database.ContentObserver;
import android.os.Handler;

import com.baidu.tiebasdk.util.NetWorkCore;

final class CarrierObserver extends ContentObserver
{
  CarrierObserver(SdkManager sdkManager, Handler handler)
  {
    super(handler);
  }

  public final void onChange(boolean selfChange)
  {
    super.onChange(selfChange);
    NetWorkCore.onApnChanged();
  }
}
