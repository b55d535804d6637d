/*
 * Stand-in for Baidu passport's sapi2 SDK: keeps the passport settings the SDK was started with.
 */
package com.baidu.sapi2;

import android.content.Context;

public class BDAccountManager {

    private static final BDAccountManager INSTANCE = new BDAccountManager();

    private final SapiContext sapiContext = new SapiContext();

    public static BDAccountManager getInstance() {
        return INSTANCE;
    }

    /** True once the settings carry a product (tpl) and an app id. */
    public boolean initial(Context context, SapiConfig config) {
        if (config == null || config.tpl == null || config.appId == null) {
            return false;
        }
        sapiContext.config = config;
        return true;
    }

    public SapiContext getSapiContext() {
        return sapiContext;
    }

    public static class SapiContext {
        SapiConfig config;

        /** The number a one-key registration SMS goes to. */
        public String getFastRegSMSNumber() {
            return "1069000000";
        }
    }
}
