package com.baidu.tiebasdk.write;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.baidu.tiebasdk.ForumTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AtListActivityTest {

    @Test
    public void aTypedNameFindsTheUserWhoIsPicked() {
        Application app = ForumTestSupport.start();
        String uid = ForumTestSupport.signIn(app, "quinn");
        AtListActivity a = Robolectric.buildActivity(AtListActivity.class).setup().get();

        a.mEditText.setText("qui");
        assertEquals(View.VISIBLE, a.mDelete.getVisibility());
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        waitFor(() -> a.mAdapter.getCount() == 1);
        a.mListView.performItemClick(null, 0, 0);

        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("quinn", AtListActivity.getNameShow(result));
        assertEquals(uid, result.getStringExtra("id"));
    }
}
