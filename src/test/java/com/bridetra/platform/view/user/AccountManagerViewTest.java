package com.bridetra.platform.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkTestEnv;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.util.PreferenceUtils;
import com.bridetra.platform.util.ResourceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerViewTest {

    private DKContainerActivity page;

    @After
    public void tearDown() {
        DkPlatform.resetLoginState();
    }

    private DKContainerActivity openAccountCentre(String uid) throws Exception {
        DkTestEnv.initGame();
        DkTestEnv.login(uid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DKContainerActivity.class).putExtra("function_code", 5001);
        page = Robolectric.buildActivity(DKContainerActivity.class, intent).setup().get();
        TextView points = page.findViewById(ResourceUtils.getViewId(page, "dk_point_point_manager"));
        DkTestEnv.waitFor(() -> "120".equals(points.getText().toString()));
        return page;
    }

    private void click(String id) {
        page.findViewById(ResourceUtils.getViewId(page, id)).performClick();
    }

    @Test
    public void theAccountCentreShowsTheUsersDataAndChangeAccountTellsTheGame() throws Exception {
        openAccountCentre("50");
        assertEquals("1", ((TextView) page.findViewById(ResourceUtils.getViewId(page, "dk_level_level_manager"))).getText().toString());
        DkTestEnv.Answer game = new DkTestEnv.Answer();
        DkPlatform.setDKSuspendWindowCallBack(game);
        click("dk_tr_change_account");
        assertEquals(2005, new JSONObject(game.last).getInt("state_code"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aWrongIdNumberShowsTheTipAndARightOneIsStored() throws Exception {
        openAccountCentre("51");
        click("dk_completeuserinfo");
        ((EditText) page.findViewById(ResourceUtils.getViewId(page, "dk_identify_name"))).setText("张三");
        EditText number = page.findViewById(ResourceUtils.getViewId(page, "dk_identify_number"));
        number.setText("110105194912310021");
        click("dk_identify_confirm");
        assertEquals("请输入真实身份证号", ShadowToast.getTextOfLatestToast());

        number.setText("11010519491231002X");
        click("dk_identify_confirm");
        String done = page.getString(ResourceUtils.getStringId(page, "dk_identify_sucess"));
        DkTestEnv.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        PreferenceUtils prefs = PreferenceUtils.getInstance(page);
        assertTrue(prefs.getBoolean("identification51"));
        assertEquals("11010519491231002X", prefs.getString("identifynumber51"));
    }
}
