/*
 * Checks LorvoroButton on a launched Sword game and LorvoroSDK's listener list. Dragging the
 * button must move it by the finger's offset without opening anything, while a tap opens
 * LorvoroEntryActivity. Chat codes must reach a ChatListener only between its add and its remove.
 * The game and its button come from LorvoroEntryActivityTest's helpers.
 */
package com.lorvoro.sdk.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.obdero.sword.template.Sword;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LorvoroButtonTest {

    /**
     * Builds one event at the current uptime, with x and y relative to the button, dispatches it
     * and recycles it, since obtained events come from a shared pool.
     */
    private static void touch(LorvoroButton b, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
        b.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void dragMovesTheButtonAndATapOpensTheChat() {
        Sword game = LorvoroEntryActivityTest.launch();
        LorvoroButton button = (LorvoroButton) LorvoroEntryActivityTest.voiceButton(game);
        int left = button.getLeft();
        int top = button.getTop();

        // The finger moves from (50,10) to (10,40), a shift of -40 in x and +30 in y, so left and
        // top must change by exactly those amounts.
        touch(button, MotionEvent.ACTION_DOWN, 50, 10);
        touch(button, MotionEvent.ACTION_MOVE, 10, 40);
        touch(button, MotionEvent.ACTION_UP, 10, 40);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(left - 40, button.getLeft());
        assertEquals(top + 30, button.getTop());
        // A drag must not count as a tap, so no activity has started.
        assertNull(shadowOf(game).getNextStartedActivity());

        // Down and up at the same point with no move make a tap.
        touch(button, MotionEvent.ACTION_DOWN, 30, 30);
        touch(button, MotionEvent.ACTION_UP, 30, 30);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(LorvoroEntryActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chatCodesReachTheListenersThatWereAdded() {
        // got holds the last value a listener method wrote; -1 means none yet.
        final int[] got = {-1};
        ChatListener listener = new ChatListener() {
            public void onStartVoiceSuccess(String voiceId) { got[0] = Integer.parseInt(voiceId); }
            public void onStopVoice(String voiceId) { }
            public void onError(int type) { got[0] = type; }
        };
        LorvoroSDK.getInstance().addChatListener(listener);
        LorvoroSDK.getInstance().onError(ChatListener.REQ_MIC_FAILED);
        assertEquals(ChatListener.REQ_MIC_FAILED, got[0]);
        LorvoroSDK.getInstance().onStartVoiceSuccess("7");
        assertEquals(7, got[0]);
        // After removal, CONNECTION_ERROR must not reach got, which still holds 7.
        LorvoroSDK.getInstance().removeChatListener(listener);
        LorvoroSDK.getInstance().onError(ChatListener.CONNECTION_ERROR);
        assertNotEquals(ChatListener.CONNECTION_ERROR, got[0]);
    }
}
