/*
 * Shows how PlatformMgr.call chooses the module that answers. It can go by a module's own name, by
 * an alias from its name info, by "Default", or by a standard action reaching User callbacks. A
 * module that listens for an action takes over that action. One GameModule class records the last
 * request and names itself in its result, so each assertion shows which module answered.
 */
package com.obdero.platform.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformMgrTest {

    /**
     * Implements User so that ACT_EXIT and ACT_LOGIN reach onExit and onLogin; onCall stores
     * "action:k" and answers with a result naming the module.
     */
    static class GameModule extends Module implements User {
        String last;
        public String onCall(Request req) {
            // When the params carry no k, req.get returns null, which is recorded as "Echo:null".
            last = req.getAction() + ":" + req.get("k");
            return "Result=" + mName + "." + req.getAction();
        }
        public int onExit() { return 3; }
        public void onLogin() { last = "login"; }
        public void onLogout() {}
        public void onUserCenter() {}
        public void onSwitchAccount() {}
    }

    @Test
    public void routesCallsByNameAliasDefaultAndListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformMgr mgr = PlatformMgr.getInstance();
        mgr.init(activity);
        mgr.mModules.clear(); // the loaded Baidu module aside: these modules stand alone

        GameModule first = new GameModule();
        // The text before the colon is the module's name, and the comma list after it gives
        // aliases, so "User" and "Pay" reach first and "Share" reaches other.
        first.setModuleNameInfo("First:User,Pay");
        GameModule other = new GameModule();
        other.setModuleNameInfo("Other:Share");
        mgr.addModule(first);
        mgr.addModule(other);
        // Setting the default directly makes the name "Default" resolve to first.
        mgr.mDefaultModule = first;

        // Params are key=value pairs split on "|", so k is v and x is not read by onCall.
        assertEquals("Result=Other.Echo", PlatformMgr.call("Other", "Echo", "k=v|x=y"));
        assertEquals("Echo:v", other.last);
        assertEquals("Result=Other.Echo", PlatformMgr.call("Share", "Echo", ""));
        assertEquals("Result=First.Echo", PlatformMgr.call("User", "Echo", ""));
        assertEquals("Result=First.Echo", PlatformMgr.call("Default", "Echo", ""));
        // ACT_EXIT through the User alias calls onExit, whose int 3 comes back formatted as
        // "Result=3".
        assertEquals("Result=3", PlatformMgr.call("User", PlatformMgr.ACT_EXIT, ""));
        // With a null name the login still lands on first, which is both the default and the User
        // module.
        PlatformMgr.call(null, PlatformMgr.ACT_LOGIN, "");
        assertEquals("login", first.last);
        // An unknown name gives CALL_RESULT_FAIL rather than falling back to the default module.
        assertEquals(PlatformMgr.CALL_RESULT_FAIL, PlatformMgr.call("Nobody", "Echo", ""));

        // Once other listens for Echo it answers an Echo addressed to First, yet first's onCall
        // still runs, which line below shows through its k-less "Echo:null".
        other.listenAction("Echo");
        assertEquals("Result=Other.Echo", PlatformMgr.call("First", "Echo", ""));
        assertEquals("Echo:null", first.last);
    }
}
