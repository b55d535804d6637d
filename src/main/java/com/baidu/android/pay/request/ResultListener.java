/*
 * Callback pair through which a request reports success or a failure message.
 */
package com.baidu.android.pay.request;

public interface ResultListener {
        
        public void onSuccess();
        
        public void onFailure(String message);

}
