/*
 * Click listener for a post's delete control: from the clicked view's SparseArray tag it either
 * opens the host's delete menu or deletes the post at once.
 */
package com.baidu.tiebasdk.pb;

import android.util.SparseArray;
import android.view.View;

import com.baidu.tiebasdk.TiebaSDK;

final class PostDeleteClickListener implements View.OnClickListener {

	private PbFragment host;

	PostDeleteClickListener(PbFragment fragment) {
		this.host = fragment;
	}

	@Override
	public final void onClick(View view) {
		SparseArray sparsearray = (SparseArray) view.getTag();
		if(sparsearray == null)
			return ;
		// The menu opens when neither the forbid user name nor the post id equals ""; a missing
		// (null) entry also differs from "", so it too leads to the menu.
		if (!"".equals(sparsearray.get(TiebaSDK.getResIdByName(host.pageContext, "tag_forbid_user_name")))
				&& !"".equals(sparsearray.get(TiebaSDK.getResIdByName(host.pageContext, "tag_del_post_id")))) {
			host.showDeleteMenu(view);
		} else {
			// Reached when either entry is ""; typed entries are unboxed, so missing ones throw.
			host.deletePost(((Integer) sparsearray.get(TiebaSDK.getResIdByName(host.pageContext, "tag_del_post_type"))).intValue(),
					(String) sparsearray.get(TiebaSDK.getResIdByName(host.pageContext, "tag_del_post_id")),
					((Integer) sparsearray.get(TiebaSDK.getResIdByName(host.pageContext, "tag_manage_user_identity"))).intValue(),
					((Boolean) sparsearray.get(TiebaSDK.getResIdByName(host.pageContext, "tag_del_post_is_self"))).booleanValue());
		}

	}

}
