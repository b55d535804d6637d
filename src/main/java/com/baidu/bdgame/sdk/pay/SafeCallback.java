/*
 * Wraps a Callback so results reach the delegate only until suppress is called, and any Exception
 * the delegate throws is printed rather than passed to the caller of onResult.
 */
package com.baidu.bdgame.sdk.pay;

public class SafeCallback<T> implements Callback<T> {
    private Callback<T> delegate;
    private boolean suppressed = false;

    private SafeCallback(Callback<T> delegate) {
        this.delegate = delegate;
    }

    public static <T> SafeCallback<T> wrap(Callback<T> delegate) {
        return new SafeCallback<T>(delegate);
    }

    public Callback<T> suppress() {
        suppressed = true;
        // Returns this so a caller can suppress and pass on the wrapper in one expression.
        return this;
    }

    @Override
    public void onResult(int resultCode, String msg, T result) {
        if (!suppressed && delegate != null) {
            try {
                delegate.onResult(resultCode, msg, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
