/*
 * Callbacks for a request's outcome: onComplete receives the JSON response, and each remaining
 * method receives one kind of exception, all alongside an opaque state object.
 */
package com.tencent.tauth;

import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public abstract interface IRequestListener
{
  public abstract void onComplete(JSONObject response, Object state);

  public abstract void onIOException(IOException exception, Object state);

  public abstract void onMalformedURLException(MalformedURLException exception, Object state);

  public abstract void onJSONException(JSONException exception, Object state);

  /**
   * Connect and socket timeouts get separate callbacks, distinguishing failure to connect from a
   * stalled read.
   */
  public abstract void onConnectTimeoutException(ConnectTimeoutException exception, Object state);

  public abstract void onSocketTimeoutException(SocketTimeoutException exception, Object state);

  public abstract void onNetworkUnavailableException(NetworkUnavailableException exception, Object state);

  public abstract void onHttpStatusException(HttpStatusException exception, Object state);

  /**
   * Accepts a plain Exception, covering failures outside the specific types above.
   */
  public abstract void onUnknowException(Exception exception, Object state);
}
