package com.bridetra.platform.view.user;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.bdgame.sdk.pay.AccountManager;
import com.baidu.bdgame.sdk.pay.ResourceUtil;
import com.baidu.platformsdk.AssistActivity;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.BindPhoneActivity;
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
        waitFor(() -> "120".equals(points.getText().toString()));
        return page;
    }

    private void click(String id) {
        page.findViewById(ResourceUtils.getViewId(page, id)).performClick();
    }

    @Test
    public void theAccountCentreShowsTheUsersDataAndChangeAccountTellsTheGame() throws Exception {
        openAccountCentre("50");
        assertEquals("1", ((TextView) page.findViewById(ResourceUtils.getViewId(page, "dk_level_level_manager"))).getText().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // no debug dialog on resume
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

        number.setText("11010519491231002x");
        click("dk_identify_confirm");
        String done = page.getString(ResourceUtils.getStringId(page, "dk_identify_sucess"));
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        PreferenceUtils prefs = PreferenceUtils.getInstance(page);
        assertTrue(prefs.getBoolean("identification51"));
        assertEquals("11010519491231002x", prefs.getString("identifynumber51"));
    }

    @Test
    public void theDailyDrawGoesToTheHelperAndWithoutItTheInstallDialogDownloadsTheApk() throws Exception {
        openAccountCentre("52");
        Thread.sleep(600); // ClickGuard ignores a tap within 500 ms of the last guarded one
        click("bd_ll_prize");
        // The page's own dialogs may show around it: find the install dialog among those shown.
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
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
        waitFor(() -> {
            Intent next = shadowOf(page.getApplication()).peekNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });
        assertTrue(new File(ApkDownloader.getApkPath()).length() > 0);
        Intent installer = shadowOf(page.getApplication()).getNextStartedActivity();
        assertEquals(ApkDownloader.getApkPath(), installer.getData().getPath());

        DkTestEnv.installHelper();
        page.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.bridetra.game.helper")));
        ShadowLooper.idleMainLooper();
        Thread.sleep(600);
        click("bd_ll_prize");
        assertEquals(1, DkHelperService.CALLS.size());
        assertTrue(DkHelperService.CALLS.get(0).startsWith("1:"));
        assertEquals("daily", new JSONObject(DkHelperService.CALLS.get(0).substring(2)).getString("id"));
    }

    @Test
    public void aSecondDailyDrawTheSameDayIsRefused() throws Exception {
        DkTestEnv.installHelper();
        openAccountCentre("56");
        Thread.sleep(600);
        click("bd_ll_prize");
        assertEquals(1, DkHelperService.CALLS.size());

        page.finish();
        openAccountCentre("56");
        Thread.sleep(600);
        click("bd_ll_prize");
        assertEquals("您今天已经抽过奖了！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DkHelperService.CALLS.size());
    }

    @Test
    public void theBindPhoneRowOpensTheNewPhoneFormUnboundAndTheOldPhoneCheckBound() throws Exception {
        openAccountCentre("57");
        DkTestEnv.signIn("57", BDPlatformUser.UserType.Bridetra); // a DK platform account: the SDK's own forms
        click("dk_tr_bind_account");
        Activity form = bindPhoneForm();
        assertNotNull(form.findViewById(ResourceUtil.getId(form, "edt_phone")));
        assertNull(form.findViewById(ResourceUtil.getId(form, "lin_binded_phone")));

        AccountManager.getInstance().getSession().setPasswordSaved(true); // the account has a phone
        click("dk_tr_bind_account");
        form = bindPhoneForm();
        assertNotNull(form.findViewById(ResourceUtil.getId(form, "lin_binded_phone")));
    }

    /** Follows the start of AssistActivity to the bind-phone screen it opens, as Android would. */
    private Activity bindPhoneForm() {
        Intent toAssist = shadowOf(page.getApplication()).getNextStartedActivity();
        assertEquals(AssistActivity.class.getName(), toAssist.getComponent().getClassName());
        AssistActivity assist = Robolectric.buildActivity(AssistActivity.class, toAssist).setup().get();
        Intent form = shadowOf(assist).getNextStartedActivityForResult().intent;
        assertEquals(BindPhoneActivity.class.getName(), form.getComponent().getClassName());
        return Robolectric.buildActivity(BindPhoneActivity.class, form).setup().get();
    }

    @Test
    public void theGiftCodeCopyPutsTheCodeOnTheClipboard() throws Exception {
        openAccountCentre("53");
        click("dk_user_numberbox");
        GridView codes = page.findViewById(ResourceUtils.getViewId(page, "dk_list_mynumberbox"));
        waitFor(() -> codes.getAdapter() != null && codes.getAdapter().getCount() == 3);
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
        waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == 20);
        assertEquals("120", ((TextView) page.findViewById(ResourceUtils.getViewId(page, "dk_tv_mypoint"))).getText().toString());
        records.setSelection(19);
        shadowOf(records).populateItems();
        waitFor(() -> records.getAdapter().getCount() == 25);
    }

    @Test
    public void myToolsCountTheCardsAndAChargeCardPasswordIsCopiedOnLongPress() throws Exception {
        openAccountCentre("55");
        click("dk_tr_mytools");
        TextView chargeCards = page.findViewById(ResourceUtils.getViewId(page, "tv_chargecardnum"));
        waitFor(() -> chargeCards.getText().toString().contains("3"));
        click("bd_rl_chargecard");
        GridView cards = page.findViewById(ResourceUtils.getViewId(page, "lv_tooldetail"));
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 3);
        shadowOf(cards).populateItems();
        cards.getChildAt(0).findViewById(ResourceUtils.getViewId(page, "tv_chargecardpassword")).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("P-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aHelperOlderByItsMajorVersionIsNotUpToDate() {
        PackageInfo helper = new PackageInfo();
        helper.packageName = "com.bridetra.game.helper";
        helper.versionName = "1.10";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(helper);
        assertFalse(ApkDownloader.isPackageUpToDate(RuntimeEnvironment.getApplication(), "com.bridetra.game.helper", "2.0"));
    }
}
