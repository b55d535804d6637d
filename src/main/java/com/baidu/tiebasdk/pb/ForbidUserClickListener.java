/*
 * Click listener that closes the host's menuDialog if present, then calls host.forbidUser with the
 * user name and manager identity read from the clicked view's SparseArray tag.
 */
package com.baidu.tiebasdk.pb;

import android.util.SparseArray;
import android.view.View;

import com.baidu.tiebasdk.TiebaSDK;

final class ForbidUserClickListener implements View.OnClickListener {

	private PbFragment host;

	ForbidUserClickListener(PbFragment fragment) {
		this.host = fragment;
	}

	@Override
	public final void onClick(View view) {
		if(host.menuDialog != null){
			host.menuDialog.dismiss();
		}
		SparseArray sparsearray = (SparseArray) view.getTag();
		if (sparsearray != null) {
			// The identity entry is unboxed, so a tag lacking tag_manage_user_identity throws
			// here, while a missing name is passed on as null.
			host.forbidUser((String) sparsearray.get(TiebaSDK
					.getResIdByName(host.pageContext, "tag_forbid_user_name")),
					((Integer) sparsearray.get(
							TiebaSDK.getResIdByName(host.pageContext,
									"tag_manage_user_identity"))).intValue());
		}
	}
}
