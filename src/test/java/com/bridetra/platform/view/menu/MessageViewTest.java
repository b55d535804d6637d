package com.bridetra.platform.view.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkTestEnv;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.util.ResourceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.DkHandlers;

@RunWith(RobolectricTestRunner.class)
public class MessageViewTest {

    @After
    public void tearDown() {
        DkPlatform.resetLoginState();
    }

    @Test
    public void messagesListOpenMarkedReadAndARewardIsClaimedOnce() throws Exception {
        DkTestEnv.initGame();
        DkTestEnv.login("70");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DKContainerActivity.class).putExtra("function_code", 7001);
        DKContainerActivity page = Robolectric.buildActivity(DKContainerActivity.class, intent).setup().get();
        ListView list = page.findViewById(ResourceUtils.getViewId(page, "dk_message_list"));
        DkTestEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 20);
        shadowOf(list).populateItems();

        View first = list.getChildAt(0);
        assertEquals("消息 1", ((TextView) first.findViewById(ResourceUtils.getViewId(page, "dk_message_item_title"))).getText().toString());
        list.performItemClick(first, 0, 0);
        assertEquals("消息 1", ((TextView) page.findViewById(ResourceUtils.getViewId(page, "dk_message_content_title"))).getText().toString());
        DkTestEnv.waitFor(() -> "2".equals(DkHandlers.message("dk70", "1").optString("readState")));

        Button claim = page.findViewById(ResourceUtils.getViewId(page, "dk_message_content_bt_canclick"));
        assertEquals(page.getString(ResourceUtils.getStringId(page, "dk_message_bt_get")), claim.getText().toString());
        claim.performClick();
        String success = page.getString(ResourceUtils.getStringId(page, "dk_message_get_success"));
        DkTestEnv.waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(130, DkHandlers.points("dk70"));
        assertEquals(View.GONE, claim.getVisibility());
    }
}
