package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.content.Intent;

/**
 * Work that AssistActivity runs for a caller outside any activity: it starts a screen from the
 * assist activity and takes the result that comes back to it.
 */
public interface ActivityResultHandler {

    void launch(Activity activity);

    boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
