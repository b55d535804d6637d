package com.bridetra.platform.view.menu;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubmitQuestionFragmentTest {

    @After
    public void tearDown() {
        DkPlatform.resetLoginState();
    }

    @Test
    public void aQuestionIsCheckedThenSentAndTheSuccessDialogClosesThePage() throws Exception {
        DkTestEnv.initGame();
        DkTestEnv.login("61");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DKContainerActivity.class).putExtra("function_code", 4001);
        DKContainerActivity page = Robolectric.buildActivity(DKContainerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        EditText question = page.findViewById(ResourceUtils.getViewId(page, "dk_et_submit_question"));
        EditText phone = page.findViewById(ResourceUtils.getViewId(page, "dk_et_submit_phone"));
        int submit = ResourceUtils.getViewId(page, "dk_btn_submit_question");

        Thread.sleep(600); // ClickGuard ignores a tap within 500 ms of the last guarded one
        page.findViewById(submit).performClick();
        assertEquals(page.getString(ResourceUtils.getStringId(page, "dk_customer_question_text")), ShadowToast.getTextOfLatestToast());

        question.setText("充值没有到账");
        phone.setText("1380013");
        Thread.sleep(600);
        page.findViewById(submit).performClick();
        assertEquals(page.getString(ResourceUtils.getStringId(page, "dk_toast_error_credit_phone_length")), ShadowToast.getTextOfLatestToast());

        phone.setText("13800138000");
        Thread.sleep(600);
        page.findViewById(submit).performClick();
        String success = page.getString(ResourceUtils.getStringId(page, "dk_customer_submit_success"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && success.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }
}
