package com.bridetra.platform.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.TextView;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkTestEnv;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.util.ApkDownloader;
import com.bridetra.platform.util.PreferenceUtils;
import com.bridetra.platform.util.ResourceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.DkHelperService;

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

    @Test
    public void theDailyDrawGoesToTheHelperAndWithoutItTheInstallDialogDownloadsTheApk() throws Exception {
        openAccountCentre("52");
        Thread.sleep(600); // ClickGuard ignores a tap within 500 ms of the last guarded one
        click("bd_ll_prize");
        // The page's own dialogs may show around it: find the install dialog among those shown.
        AlertDialog[] found = new AlertDialog[1];
        DkTestEnv.waitFor(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && "多酷助手".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        AlertDialog install = found[0];
        assertEquals("多酷助手", shadowOf(install).getTitle());
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        DkTestEnv.waitFor(() -> {
            Intent next = shadowOf(page.getApplication()).peekNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });
        assertTrue(new File(ApkDownloader.getApkPath()).length() > 0);
        Intent installer = shadowOf(page.getApplication()).getNextStartedActivity();
        assertEquals(ApkDownloader.getApkPath(), installer.getData().getPath());

        PackageInfo helper = new PackageInfo();
        helper.packageName = "com.bridetra.game.helper";
        helper.versionName = "1.0";
        shadowOf(page.getPackageManager()).installPackage(helper);
        shadowOf(page.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.bridetra.game.helper.ex.uservice.IDKUserService").setPackage("com.bridetra.game.helper"),
                new ComponentName("com.bridetra.game.helper", "standin.DkHelperService"),
                new DkHelperService().onBind(null));
        page.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.bridetra.game.helper")));
        ShadowLooper.idleMainLooper();
        DkHelperService.CALLS.clear();
        Thread.sleep(600);
        click("bd_ll_prize");
        assertEquals(1, DkHelperService.CALLS.size());
        assertTrue(DkHelperService.CALLS.get(0).startsWith("1:"));
        assertEquals("daily", new JSONObject(DkHelperService.CALLS.get(0).substring(2)).getString("id"));
    }

    @Test
    public void theGiftCodeCopyPutsTheCodeOnTheClipboard() throws Exception {
        openAccountCentre("53");
        click("dk_user_numberbox");
        GridView codes = page.findViewById(ResourceUtils.getViewId(page, "dk_list_mynumberbox"));
        DkTestEnv.waitFor(() -> codes.getAdapter() != null && codes.getAdapter().getCount() == 3);
        shadowOf(codes).populateItems();
        codes.getChildAt(1).findViewById(ResourceUtils.getViewId(page, "btn_gamenumberbox_copy")).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void thePointsHistoryListsItsFirstPageAndLoadsTheNextAtTheEnd() throws Exception {
        openAccountCentre("54");
        click("dk_tr_point");
        GridView records = page.findViewById(ResourceUtils.getViewId(page, "dk_point_message_list"));
        DkTestEnv.waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == 20);
        assertEquals("120", ((TextView) page.findViewById(ResourceUtils.getViewId(page, "dk_tv_mypoint"))).getText().toString());
        records.setSelection(19);
        shadowOf(records).populateItems();
        DkTestEnv.waitFor(() -> records.getAdapter().getCount() == 25);
    }

    @Test
    public void myToolsCountTheCardsAndAChargeCardPasswordIsCopiedOnLongPress() throws Exception {
        openAccountCentre("55");
        click("dk_tr_mytools");
        TextView chargeCards = page.findViewById(ResourceUtils.getViewId(page, "tv_chargecardnum"));
        DkTestEnv.waitFor(() -> chargeCards.getText().toString().contains("3"));
        click("bd_rl_chargecard");
        GridView cards = page.findViewById(ResourceUtils.getViewId(page, "lv_tooldetail"));
        DkTestEnv.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 3);
        shadowOf(cards).populateItems();
        cards.getChildAt(0).findViewById(ResourceUtils.getViewId(page, "tv_chargecardpassword")).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("P-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
