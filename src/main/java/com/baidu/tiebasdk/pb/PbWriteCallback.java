/*
 * Handles the end of a post or reply submission. Success clears the draft and photo flag, then
 * refreshes: a type 2 draft refreshes floor replies and bumps its parent post's count, and any
 * other draft reloads the latest page. Failure with verification info opens a verification screen;
 * other failures only toast.
 */
package com.baidu.tiebasdk.pb;

import com.baidu.tiebasdk.data.PbData;
import com.baidu.tiebasdk.data.PostData;
import com.baidu.tiebasdk.data.WriteData;
import com.baidu.tiebasdk.data.VcodeInfo;
import com.baidu.tiebasdk.model.PbWriteListener;
import com.baidu.tiebasdk.write.NewVcodeActivity;
import com.baidu.tiebasdk.write.VcodeActivity;

import java.util.List;

final class PbWriteCallback implements PbWriteListener {
    private NewPbActivity activity = null;

    PbWriteCallback(NewPbActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onWriteFinished(boolean ok, String message, VcodeInfo vcode, WriteData data) {
        // The view receives the result before any branch runs.
        activity.mView.onPostResult(ok);
        if (ok) {
            activity.mView.dismissPopup();
            WriteData draft = activity.mWriteModel.getWriteData();
            // The draft and photo flag are cleared so the next write starts empty; the draft is
            // kept locally for the checks below.
            activity.mWriteModel.setWriteData(null);
            activity.mWriteModel.setPhotoReady(false);
            activity.mView.showToast(message);
            if (draft != null) {
                String floor = draft.getFloor();
                if (draft != null && draft.getType() == 2) {
                    activity.mSubPbModel.refresh();
                    // Example: floor "123" bumps the sub-post count of the post whose id is "123".
                    // With no match, the loop stops at the list end and the view is redrawn
                    // anyway.
                    if (floor != null) {
                        PbData pbdata = activity.mPbModel.getPbData();
                        List posts = pbdata.getPostList();
                        int count = posts.size();
                        int index = 0;
                        do {
                            if (index >= count)
                                break;
                            PostData post = (PostData)posts.get(index);
                            if (floor.equals(post.getId())) {
                                post.increaseSubPostNum();
                                break;
                            }
                            index++;
                        } while (true);
                        activity.mView.updateData(pbdata);
                        return;
                    }
                } else if (activity.mPbModel.loadLatest())
                    activity.mView.showRefreshing();
            }
        } else if (vcode != null && data != null && vcode.getUrl() != null) {
            data.setVcodeMD5(vcode.getMd5());
            data.setVcodeUrl(vcode.getUrl());
            // Type "4" selects NewVcodeActivity and any other type selects VcodeActivity. Both use
            // request code 12006, with the md5 and url stored on data.
            if (vcode.getType().equals("4"))
                NewVcodeActivity.startActivityForResult(activity, data, 12006);
            else
                VcodeActivity.startActivityForResult(activity, data, 12006);
        } else {
            activity.mView.showToast(message);
            return;
        }
    }
}
