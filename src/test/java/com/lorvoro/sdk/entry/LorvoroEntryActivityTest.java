/*
 * Checks the voice-chat entry on the Sword game. PlatformSword.showVoiceTalk shows the voice
 * button and starts LorvoroEntryActivity with the nickname, whose close button finishes it. An SDK
 * initialised with mini model off keeps the button gone. launch and voiceButton are shared with
 * LorvoroButtonTest.
 */
package com.lorvoro.sdk.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obdero.platform.PlatformSword;
import com.obdero.sword.template.Sword;
import com.obdero.sword.template.SwordStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LorvoroEntryActivityTest {

    /**
     * SwordStart.serve runs before Sword is built; setup takes the activity to resumed.
     */
    static Sword launch() {
        SwordStart.serve();
        return Robolectric.buildActivity(Sword.class).setup().get();
    }

    /**
     * Finds the button by position, as the third child of the first view in the content frame, so
     * a change to that layout order breaks this lookup.
     */
    static View voiceButton(Sword sword) {
        return ((ViewGroup) ((ViewGroup) sword.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
    }

    @Test
    public void showVoiceTalkOpensTheChatWithTheNicknameAndCloseEndsIt() {
        Sword sword = launch();
        PlatformSword.showVoiceTalk("Hero");
        assertEquals(View.VISIBLE, voiceButton(sword).getVisibility());

        Intent started = shadowOf(sword).getNextStartedActivity();
        // The intent showVoiceTalk started is reused as is, so the chat activity receives the
        // nickname it carried.
        LorvoroEntryActivity chat = Robolectric.buildActivity(LorvoroEntryActivity.class, started).setup().get();
        // In the panel, the first child is the title and the second is the close button.
        ViewGroup panel = (ViewGroup) ((ViewGroup) chat.findViewById(com.weldazo.lorvoro.sdk.entry.R.id.contentView01)).getChildAt(0);
        assertEquals("Voice chat: Hero", ((TextView) panel.getChildAt(0)).getText().toString());
        ((Button) panel.getChildAt(1)).performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void voiceButtonIsHiddenWhenTheSdkRunsOutsideMiniModel() {
        Sword sword = launch();
        Bundle full = new Bundle();
        full.putBoolean(LorvoroSDK.KEY_MINI_MODEL, false);
        // Calling init with KEY_MINI_MODEL false must make the following showVoiceTalk leave the
        // button GONE.
        LorvoroSDK.getInstance().init(sword, full);
        PlatformSword.showVoiceTalk("Hero");
        assertEquals(View.GONE, voiceButton(sword).getVisibility());
    }
}
