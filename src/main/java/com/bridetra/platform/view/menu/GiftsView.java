package com.bridetra.platform.view.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.DkSdkManager;
import com.bridetra.platform.constant.ViewType;
import com.bridetra.platform.ui.dialog.DialogManager;
import com.bridetra.platform.view.BaseView2;

/**
 * The gifts page: gifts are handed out by the helper app, which it opens, or offers to install.
 */
public class GiftsView extends BaseView2 {

	static final String HELPER_PACKAGE = "com.bridetra.game.helper";

	public GiftsView(Activity activity) {
		super(activity);
	}

	@Override
	protected void initViewType() {
		viewType = ViewType.VT_DeskToolsGiftsView;
	}

	@Override
	public void inflateView(Object data) {
		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		TextView tip = new TextView(context);
		tip.setText(getString("dk_gifts_tip"));
		Button open = new Button(context);
		open.setText(getString("dk_message_bt_gift"));
		open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openHelper();
			}
		});
		page.addView(tip);
		page.addView(open);
		rootView = page;
	}

	/** Opens the helper app's gifts, or offers to install the helper when it is missing. */
	void openHelper() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(HELPER_PACKAGE);
		if (launch != null) {
			context.startActivity(launch);
			return;
		}
		DialogManager.getInstance().setActivity(DkSdkManager.getInstance().getSessionManager().getActivity());
		DialogManager.getInstance().showInstallDialog(getString("dk_dialog_install_content_msg"),
				getString("dk_message_bt_gift"), "");
	}

	/** The helper was just installed: open it. */
	public void onHelperInstalled() {
		openHelper();
	}
}
