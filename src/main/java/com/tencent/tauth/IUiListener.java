/*
 * Callbacks ending a UI interaction: a JSON result, a UiError, or cancellation.
 */
package com.tencent.tauth;

import org.json.JSONObject;

public abstract interface IUiListener
{
  public abstract void onComplete(JSONObject response);

  public abstract void onError(UiError error);

  public abstract void onCancel();
}
