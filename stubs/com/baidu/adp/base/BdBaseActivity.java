/* Stand-in for Baidu's adp library (outside code): the base activity of the forum screens. */
package com.baidu.adp.base;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

public class BdBaseActivity extends Activity implements View.OnClickListener {

    /** Frees what a screen holds while another one is on top; nothing here. */
    public void releaseResouce() {
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
    }
}
