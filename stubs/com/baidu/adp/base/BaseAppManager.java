/* Stand-in for Baidu's adp library (outside code): the app-wide manager base the forum SDK extends. */
package com.baidu.adp.base;

import android.app.Application;

public class BaseAppManager {

    private static BaseAppManager instance;

    private Application app;

    public void init(Application application) {
        app = application;
        instance = this;
    }

    public static BaseAppManager getInstance() {
        return instance;
    }

    /** Debug when the app is debuggable. */
    public boolean isDebug() {
        return app != null && (app.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
