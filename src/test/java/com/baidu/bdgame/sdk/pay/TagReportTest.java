package com.baidu.bdgame.sdk.pay;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformHandlers;

/** Event tags the screens report (RetryScheduler): sent in the open session, kept while there is none. */
@RunWith(RobolectricTestRunner.class)
public class TagReportTest {

    private static boolean reported(String id) {
        List<JSONObject> tags = PlatformHandlers.tags();
        for (JSONObject tag : tags) {
            if (id.equals(tag.optString("ID"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tagsGoOutInTheSessionAndWaitWhileThereIsNone() throws Exception {
        AccountScreens screens = new AccountScreens().signIn("token-tags", "secret", null, null, false, false);

        RetryScheduler.submit(screens.context, Tag.create(910));
        waitFor(() -> reported("910"));
        Thread.sleep(200);

        SdkCore.getInstance().setSession(null);
        RetryScheduler.submit(screens.context, Tag.create(911));
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(false, reported("911"));

        screens.signIn("token-tags", "secret", null, null, false, false);
        RetryScheduler.flush(screens.context);
        waitFor(() -> reported("911"));
    }

    @Test
    public void tagsStillGoOutAfterAShutdownAndARestart() throws Exception {
        AccountScreens screens = new AccountScreens().signIn("token-tags2", "secret", null, null, false, false);
        RetryScheduler.submit(screens.context, Tag.create(920));
        waitFor(() -> reported("920"));

        RetryScheduler.shutdown();
        RetryScheduler.restart(screens.context);
        RetryScheduler.submit(screens.context, Tag.create(921));
        RetryScheduler.flush(screens.context);
        waitFor(() -> reported("921"));
    }
}
