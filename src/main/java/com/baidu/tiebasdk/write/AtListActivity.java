package com.baidu.tiebasdk.write;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.tiebasdk.BaseActivity;
import com.baidu.tiebasdk.TiebaSDK;

/**
 * The @-user picker: the chosen user comes back as the extras "name_show", "name", "id" and "portrait".
 */
public class AtListActivity extends BaseActivity {

	EditText mEditText;

	public static void startActivityForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, AtListActivity.class), requestCode);
	}

	public static String getNameShow(Intent data) {
		return data == null ? null : data.getStringExtra("name_show");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mEditText = new EditText(this);
		Button ok = new Button(this);
		ok.setText(TiebaSDK.getStringIdByName(this, "confirm"));
		ok.setOnClickListener(v -> {
			String name = mEditText.getText().toString().trim();
			if (name.length() > 0) {
				Intent data = new Intent();
				data.putExtra("name_show", name);
				data.putExtra("name", name);
				setResult(RESULT_OK, data);
			}
			finish();
		});
		root.addView(mEditText);
		root.addView(ok);
		setContentView(root);
	}
}
