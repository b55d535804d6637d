/*
 * Handles the result of sending a reply. The view hears the outcome first. On success the write
 * model is cleared and the page or sub-post pane is refreshed. When a verification code is
 * requested, the draft goes to a verification screen; otherwise the message is shown.
 */
package com.baidu.tiebasdk.pb;

import com.baidu.tiebasdk.data.PbData;
import com.baidu.tiebasdk.data.PostData;
import com.baidu.tiebasdk.data.WriteData;
import com.baidu.tiebasdk.data.VcodeInfo;
import com.baidu.tiebasdk.model.PbWriteListener;
import com.baidu.tiebasdk.write.NewVcodeActivity;
import com.baidu.tiebasdk.write.VcodeActivity;

import java.util.ArrayList;

final class PbWriteCallback implements PbWriteListener {
    private NewPbActivity activity = null;

    PbWriteCallback(NewPbActivity newpbactivity) {
        activity = newpbactivity;
    }

    @Override
    public final void onWriteFinished(boolean flag, String s, VcodeInfo vcodeinfo, WriteData writedata) {
        activity.mView.onPostResult(flag);
        if (flag) {
            activity.mView.dismissPopup();
            // The write data is read before it is cleared, because its type decides which refresh
            // follows.
            WriteData writedata1 = activity.mWriteModel.getWriteData();
            activity.mWriteModel.setWriteData(null);
            activity.mWriteModel.setPhotoReady(false);
            activity.mView.showToast(s);
            if (writedata1 != null) {
                String s1 = writedata1.getFloor();
                // Type 2 replies refresh the sub-post pane and increase the reply count of the
                // post whose id equals getFloor. Example: floor "123" matching post id "123"
                // increments that post once; with no match the loop stops at the list size, and
                // the page is still redrawn.
                if (writedata1 != null && writedata1.getType() == 2) {
                    activity.mSubPbModel.refresh();
                    if (s1 != null) {
                        PbData pbdata = activity.mPbModel.getPbData();
                        ArrayList arraylist = (ArrayList)pbdata.getPostList();
                        int i = arraylist.size();
                        int j = 0;
                        do {
                            if (j >= i)
                                break;
                            PostData postdata = (PostData)arraylist.get(j);
                            if (s1.equals(postdata.getId())) {
                                postdata.increaseSubPostNum();
                                break;
                            }
                            j++;
                        } while (true);
                        activity.mView.updateData(pbdata);
                        return;
                    }
                } else if (activity.mPbModel.loadLatest())
                    activity.mView.showRefreshing();
            }
        } else if (vcodeinfo != null && writedata != null && vcodeinfo.getUrl() != null) {
            // The verification MD5 and URL are attached to the draft. A type "4" code opens
            // NewVcodeActivity and any other type opens VcodeActivity, both under request code
            // 12006.
            writedata.setVcodeMD5(vcodeinfo.getMd5());
            writedata.setVcodeUrl(vcodeinfo.getUrl());
            if (vcodeinfo.getType().equals("4"))
                NewVcodeActivity.startActivityForResult(activity, writedata, 12006);
            else
                VcodeActivity.startActivityForResult(activity, writedata, 12006);
        } else {
            // A failure without usable verification info only shows the message.
            activity.mView.showToast(s);
            return;
        }
    }
}
