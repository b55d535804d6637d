package com.lorvoro.sdk.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LorvoroEntryActivityTest {

    @Test
    public void chatScreenShowsNicknameAndCloses() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        LorvoroSDK.getInstance().init(game, new Bundle());
        LorvoroSDK.getInstance().setBaseInfo(new BaseInfo("Hero", 0, null, null, null));
        LorvoroSDK.getInstance().startLorvoro(game);
        Intent started = shadowOf(game).getNextStartedActivity();
        LorvoroEntryActivity chat = Robolectric.buildActivity(LorvoroEntryActivity.class, started).setup().get();
        ViewGroup panel = (ViewGroup) ((ViewGroup) chat.findViewById(com.weldazo.lorvoro.sdk.entry.R.id.contentView01)).getChildAt(0);
        assertEquals("Voice chat: Hero", ((TextView) panel.getChildAt(0)).getText().toString());
        ((Button) panel.getChildAt(1)).performClick();
        assertTrue(chat.isFinishing());
    }
}
