/*
 * Exercises LoginTask's handshake against the local server run by StandInServer: each request
 * first opens or reuses a session, then the wrapped request goes out and its answer reaches a
 * Callback. useStandIn and report are static so other test classes share them. useStandIn writes
 * the debug file DebugConfigLoader reads. report builds a one-tag TagListRequest, starts it and
 * pumps the main looper until a Result is filled. The tests cover success, an expired session, a
 * closed port and a reset answer, checking SdkCore's session, the stored password and the tags
 * PlatformHandlers recorded.
 */
package com.baidu.bdgame.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;

import standin.PlatformHandlers;
import standin.StandInServer;

/** The session handshake against the stand-in server, as every SDK request runs it (LoginTask). */
@RunWith(RobolectricTestRunner.class)
public class SessionHandshakeTest {

    /**
     * Holds the last callback; code stays null until onResult runs, which report uses as its done
     * flag, and onMainThread records which thread delivered the answer.
     */
    static class Result implements Callback<Void> {
        Integer code;
        String desc;
        boolean onMainThread;

        @Override
        public void onResult(int resultCode, String msg, Void data) {
            code = resultCode;
            desc = msg;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    private Context context;

    /** Points the SDK at the stand-in through its debug file, as a developer's device would be. */
    public static void useStandIn(Context context) throws Exception {
        // All three addresses share one base on the local server, with passport, pay and task
        // appended.
        String base = StandInServer.start().url() + PlatformHandlers.PATH;
        // Storage is marked mounted first, so code that checks the state before reading the file
        // sees it as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), "bdp_debug.xml");
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write("<debug><PASSPORT>" + base + "passport</PASSPORT><PAY>" + base + "pay</PAY><TASK>"
                    + base + "task</TASK></debug>");
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        useStandIn(context);
        // Must follow useStandIn, since the addresses are read from the file just written.
        DebugConfigLoader.loadDebugConfig(context);
        SdkCore.getInstance().init(context, 1234, "app-key", AccountManager.getInstance());
    }

    /** Reports one event tag, the way the SDK sends every request: handshake first, then the request. */
    private Result report(int tagId) {
        return report(context, tagId);
    }

    static Result report(Context context, int tagId) {
        Result result = new Result();
        // Account 0 and a single tag with the given ID; the server records that ID, which the
        // tests read back through PlatformHandlers.tags().
        TagListRequest request = TagListRequest.create(context, 0, Collections.singletonList(Tag.create(tagId)));
        // LoginTask wraps the request task so the handshake runs before it, and
        // CallbackRequestTask hands the outcome to result.
        new LoginTask(context, new CallbackRequestTask<Void>(context, request, result)).start();
        // Up to 1000 rounds of 10 ms, about 10 s plus idle time; each round idles the main looper
        // so callbacks posted there run, and a missing answer fails with no answer.
        for (int i = 0; i < 1000 && result.code == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no answer", result.code);
        return result;
    }

    @Test
    public void requestAfterHandshakeCarriesTheSessionAndIsAnswered() {
        // Counted first because the tag list outlives each test; exactly one new tag, ID 7, must
        // appear.
        int before = PlatformHandlers.tags().size();
        Result result = report(7);

        assertEquals(0, (int) result.code);
        assertTrue(result.onMainThread);
        assertNotNull(SdkCore.getInstance().getSession());
        // The handshake is expected to leave a non-empty value in PayUtils.getPassword.
        assertFalse(PayUtils.getPassword(context).isEmpty());
        assertEquals(before + 1, PlatformHandlers.tags().size());
        assertEquals("7", PlatformHandlers.tags().get(before).optString("ID"));
    }

    @Test
    public void expiredSessionIsDroppedAndTheNextRequestOpensAnother() {
        assertEquals(0, (int) report(1).code);

        // After the server expires its sessions, the next request gets code 2 and the SDK drops
        // its session; the third request must handshake again and succeeds.
        PlatformHandlers.expireSessions();
        Result stale = report(2);
        assertEquals(2, (int) stale.code);
        assertNull(SdkCore.getInstance().getSession());

        assertEquals(0, (int) report(3).code);
        assertTrue(PlatformHandlers.sessionCount() > 0);
    }

    @Test
    public void unreachableServerIsANetworkError() throws Exception {
        // Port 0 asks the OS for a free port; closing it at once leaves a port nothing listens on,
        // so the connection is refused.
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = closed.getLocalPort();
        closed.close();
        // Overrides the passport address the debug file set, for this test only.
        ApiConstants.passportServer = "http://127.0.0.1:" + port + "/bdp/passport";
        Result result = report(5);

        // A refused connection is expected as -1 with the bdp_request_net_error text, leaving no
        // session.
        assertEquals(-1, (int) result.code);
        assertEquals(context.getString(ResourceUtil.getStringId(context, "bdp_request_net_error")), result.desc);
        assertNull(SdkCore.getInstance().getSession());
    }

    @Test
    public void resetAnswerStartsTheHandshakeOver() {
        // The server answers the next handshake with a reset; report still gets 0, so LoginTask
        // must start the handshake over rather than fail.
        PlatformHandlers.resetNextHandshake();
        Result result = report(4);

        assertEquals(0, (int) result.code);
        assertNotNull(SdkCore.getInstance().getSession());
    }
}
