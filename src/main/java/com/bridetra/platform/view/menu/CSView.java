/*
 * Builds the customer-service page. A fresh FrameLayout becomes the root view, and each question
 * type becomes a SubmitTypeItem with a localized name. A SubmitQuestionFragment is then committed
 * into that frame through the hosting FragmentActivity. Back finishes the hosting activity.
 */
package com.bridetra.platform.view.menu;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.bridetra.platform.constant.ViewType;
import com.bridetra.platform.ui.data.SubmitTypeItem;
import com.bridetra.platform.view.BaseView2;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The customer-service page: the form that sends the user's question.
 */
public class CSView extends BaseView2 {

	/** The question types: id and the name of its string. */
	private static final String[][] TYPES = {{"1", "dk_cs_type_account"}, {"2", "dk_cs_type_recharge"},
			{"3", "dk_cs_type_game"}, {"4", "dk_cs_type_other"}};

	public CSView(Activity activity) {
		super(activity);
	}

	@Override
	protected void initViewType() {
		viewType = ViewType.VT_DeskToolsCSView;
	}

	@Override
	public void inflateView(Object data) {
		FrameLayout page = new FrameLayout(context);
		// The frame needs a generated id because the fragment transaction finds its container by
		// id.
		page.setId(android.view.View.generateViewId());
		rootView = page;
		ArrayList<SubmitTypeItem> types = new ArrayList<SubmitTypeItem>();
		for (String[] type : TYPES) {
			try {
				// Each type goes in as JSON with "id" and "name", where the name comes from
				// getString on the table's resource name.
				types.add(new SubmitTypeItem(new JSONObject().put("id", type[0]).put("name", getString(type[1]))));
			} catch (org.json.JSONException e) {
				// The keys are fixed strings, so a JSONException is unexpected and is rethrown as
				// an unchecked exception.
				throw new IllegalStateException(e);
			}
		}
		((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
				.replace(page.getId(), new SubmitQuestionFragment(context, types)).commitAllowingStateLoss();
	}

	/** Back closes the customer-service page. */
	public void goBack() {
		((Activity) context).finish();
	}
}
