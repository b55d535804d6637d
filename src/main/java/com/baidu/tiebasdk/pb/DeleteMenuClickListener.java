/*
 * Click listener for a delete menu entry: it dismisses the host's menuDialog if one exists, then
 * reads the post details stored in the clicked view's SparseArray tag and passes them to
 * host.deletePost.
 */
package com.baidu.tiebasdk.pb;

import android.util.SparseArray;
import android.view.View;

import com.baidu.tiebasdk.TiebaSDK;

final class DeleteMenuClickListener implements View.OnClickListener {

    private PbFragment host;

    DeleteMenuClickListener(PbFragment fragment) {
        this.host = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (host.menuDialog != null) {
			host.menuDialog.dismiss();
        }
        // Keys are resource ids resolved by name, and each entry must have the expected type: a
        // missing Integer or Boolean entry throws NullPointerException on unboxing, and a wrong
        // type throws ClassCastException.
        SparseArray localSparseArray = (SparseArray) view.getTag();
        // A view without a tag only closes the menu.
        if (localSparseArray != null) {
            host.deletePost(
                    ((Integer) localSparseArray.get(
                            TiebaSDK.getResIdByName(host.pageContext,
                                    "tag_del_post_type"))).intValue(),
                    (String) localSparseArray.get(TiebaSDK.getResIdByName(
                            host.pageContext, "tag_del_post_id")),
                    ((Integer) localSparseArray.get(
                            TiebaSDK.getResIdByName(host.pageContext,
                                    "tag_manage_user_identity"))).intValue(),
                    ((Boolean) localSparseArray.get(TiebaSDK.getResIdByName(
                            host.pageContext, "tag_del_post_is_self")))
                            .booleanValue());
        }
    }

}
