/*
 * Routes every click on the thread page to one action on the shared activity, its view (mView) and
 * its models (mPbModel for the thread, mSubPbModel for floor replies). Four views are matched
 * first by identity against instances fetched from mView. The rest are matched by view id against
 * resource ids looked up by name on each click. Each matched branch returns, so one click runs one
 * action, and an id that matches nothing does nothing. Statistics events are sent only while
 * SdkManager reports isMotuOn.
 */
package com.baidu.tiebasdk.pb;

import android.view.View;

import com.baidu.mobstat.StatService;
import com.baidu.tiebasdk.SdkManager;
import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.data.PostData;
import com.baidu.tiebasdk.data.SubPbData;
import com.baidu.tiebasdk.frs.FrsActivity;
import com.baidu.tiebasdk.util.TiebaLog;
import com.baidu.tiebasdk.write.AtListActivity;
import com.baidu.tiebasdk.write.WriteImageActivity;

final class PbClickListener implements View.OnClickListener {
    private NewPbActivity activity = null;

    PbClickListener(NewPbActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // The loading indicator is shown only when loadMore(true) returns true; a false return
        // leaves the view as it is.
        if (view == activity.mView.getRefreshButton()) {
            if (activity.mPbModel.loadMore(true))
                activity.mView.showLoadingMore();
            return;
        }
        if (view == activity.mView.getLoadMoreButton()) {
            activity.mView.setHeaderVisible(true);
            return;
        }
        if (view == activity.mView.getSubPbReplyView()) {
            // The reply target comes from the view's tag, which must hold a String or the cast
            // throws.
            String replyTo = (String)view.getTag();
            activity.postSubPbReply(replyTo);
            return;
        }
        if (view == activity.mView.getSubPbLoadMoreView()) {
            if (activity.mSubPbModel.loadMore())
                activity.mView.showSubPbLoadingMore();
            return;
        }
        // From here on, ids are resolved through TiebaSDK.getResIdByName, so each branch costs one
        // name lookup until a match is found.
        int id = view.getId();
        if (id == TiebaSDK.getResIdByName(activity, "pb_title_back")) {
            activity.closeActivity();
            return;
        }
        if (id == TiebaSDK.getResIdByName(activity, "pb_title_forum")) {
            // Opens the forum with argument 0, then logs the event when statistics are on.
            activity.mView.openForum(0);
            if (SdkManager.getInstance().isMotuOn())
                StatService.onEvent(activity, "pb_header_forum_name", "pbclick", 1);
            return;
        }
        if (id == TiebaSDK.getResIdByName(activity, "pb_title_more")) {
            activity.mView.showMoreMenu(activity.mPbModel.isHostOnly());
            return;
        }
        if (id == TiebaSDK.getResIdByName(activity, "pb_title_host")) {
            // The model's host-only flag flips first and the view then enters its refreshing
            // state; two clicks restore the original filter.
            activity.mPbModel.toggleHostOnly();
            activity.mView.showRefreshing();
            if (SdkManager.getInstance().isMotuOn())
                StatService.onEvent(activity, "pb_set_host", "pbclick", 1);
            return;
        }
        if (id == TiebaSDK.getResIdByName(activity, "share_layout")) {
            activity.mView.dismissPopup();
            activity.mPbModel.share();
            return;
        }
        if (id == TiebaSDK.getResIdByName(activity, "skip_layout")) {
            activity.mView.dismissPopup();
            // The jump dialog opens only when page info exists, but the statistics event is logged
            // either way.
            if (activity.mPbModel.getPageInfo() != null) {
                activity.mView.showSkipPageDialog(activity.mPbModel.getPageInfo());
            }
            if (SdkManager.getInstance().isMotuOn())
                StatService.onEvent(activity, "pb_skip_page", "pbclick", 1);
            return;
        }
        if (id == TiebaSDK.getResIdByName(activity, "reverse_layout")) {
            activity.mView.dismissPopup();
            activity.mPbModel.toggleReverse();
            activity.mView.showRefreshing();
            if (SdkManager.getInstance().isMotuOn())
                StatService.onEvent(activity, "pb_set_desc", "pbclick", 1);
            return;
        }
        if (id == TiebaSDK.getResIdByName(activity, "mark_layout")) {
            activity.showDownLoadDialog(TiebaSDK.getStringIdByName(activity, "download_tieba_full_from_mark"), TiebaSDK.getStringIdByName(activity, "start_full_tieba_from_mark"), "mark_click");
            return;
        }
        if (id == TiebaSDK.getResIdByName(activity, "dialog_button_ok")) {
            activity.mView.dismissPopup();
            // A negative skip page number loads nothing; the popup is dismissed in both cases.
            if (activity.mView.getSkipPageNum() >= 0) {
                activity.mPbModel.loadPage(activity.mView.getSkipPageNum());
                activity.mView.showRefreshing();
            }
            return;
        }
        if (id == TiebaSDK.getResIdByName(activity, "dialog_button_cancel")) {
            activity.mView.dismissPopup();
            return;
        }
        if (id == TiebaSDK.getResIdByName(activity, "pb_reply_post")) {
            // Replying is ignored until thread data has loaded.
            if (activity.mPbModel.getPbData() != null)
                activity.postPbReply();
            return;
        }
        // Three ids share one path that opens the floor-reply panel for a post. The view's tag
        // must be a SparseArray keyed by resource ids, holding the PostData and the anchor View. A
        // wrong tag type or missing data throws, and the catch below logs it instead of letting
        // the click fail.
        if (id == TiebaSDK.getResIdByName(activity, "reply") || id == TiebaSDK.getResIdByName(activity, "sub_pb_more") || id == TiebaSDK.getResIdByName(activity, "sub_pb_item")) {
            try {
                if (activity.mPbModel.getPbData() != null) {
                    activity.mView.dismissPopup();
                    android.util.SparseArray tags = (android.util.SparseArray)view.getTag();
                    PostData post = (PostData)tags.get(TiebaSDK.getResIdByName(activity, "tag_load_sub_data"));
                    View anchor = (View)tags.get(TiebaSDK.getResIdByName(activity, "tag_load_sub_view"));
                    if (post != null && anchor != null) {
                        // The thread id and post id are set on mSubPbModel before load(). The
                        // panel opens at once with the floor data taken from mPbModel.
                        SubPbData sub_pb_data = activity.mPbModel.getSubPbData(post);
                        activity.mSubPbModel.setThreadId(activity.mPbModel.getThreadId());
                        activity.mSubPbModel.setPostId(post.getId());
                        activity.mSubPbModel.load();
                        // The first showSubPb argument is true for reply and sub_pb_item clicks
                        // and false for sub_pb_more. Only sub_pb_item passes a user name, read
                        // from the same tag under tag_photo_username.
                        if (view.getId() == TiebaSDK.getResIdByName(activity, "reply"))
                            activity.mView.showSubPb(true, sub_pb_data, null, anchor, activity.mPbModel.getPbData().getDisplayConfig());
                        else
                        if (view.getId() == TiebaSDK.getResIdByName(activity, "sub_pb_item")) {
                            String userName = (String)((android.util.SparseArray)view.getTag()).get(TiebaSDK.getResIdByName(activity, "tag_photo_username"));
                            activity.mView.showSubPb(true, sub_pb_data, userName, anchor, activity.mPbModel.getPbData().getDisplayConfig());
                        } else
                            activity.mView.showSubPb(false, sub_pb_data, null, anchor, activity.mPbModel.getPbData().getDisplayConfig());
                    }
                }
            }
            catch (Exception e) {
                TiebaLog.e(getClass().getName(), "onClick", e.toString());
            }
            return;
        }
        if (id == TiebaSDK.getResIdByName(activity, "pb_button_camera") || id == TiebaSDK.getResIdByName(activity, "pb_button_camera1")) {
            // Keyboard visibility is saved in isShowKeyboard before a dialog or another screen
            // takes focus.
            activity.isShowKeyboard = activity.mView.isKeyboardShowing();
            android.widget.ImageButton cameraButton = (android.widget.ImageButton)view;
            // An empty tag opens the image-source dialog. Otherwise the tag must hold a Bitmap,
            // which opens in WriteImageActivity under request code 12003.
            if (cameraButton.getTag() == null) {
                activity.mView.showImageSourceDialog();
            } else {
                WriteImageActivity.startActivityForResult(activity, (android.graphics.Bitmap)cameraButton.getTag(), 12003);
            }
            return;
        }
        // Both at buttons share request code 12004, while the floor-reply at button below uses
        // 12005, so onActivityResult can tell the two apart.
        if (id == TiebaSDK.getResIdByName(activity, "pb_button_at") || id == TiebaSDK.getResIdByName(activity, "pb_button_at1")) {
            activity.isShowKeyboard = activity.mView.isKeyboardShowing();
            AtListActivity.startActivityForResult(activity, 12004);
            return;
        }
        if (id == TiebaSDK.getResIdByName(activity, "sub_pb_button_at")) {
            activity.isShowKeyboard = activity.mView.isKeyboardShowing();
            AtListActivity.startActivityForResult(activity, 12005);
            return;
        }
        // This does the same as the sub-pb load-more view matched by identity above.
        if (id == TiebaSDK.getResIdByName(activity, "sub_post_load_more")) {
            if (activity.mSubPbModel.loadMore())
                activity.mView.showSubPbLoadingMore();
            return;
        }
        if (id == TiebaSDK.getResIdByName(activity, "pb_list_header_bar")) {
            // Each link of the chain is null-checked, and an empty forum name does nothing.
            if (activity.mPbModel != null && activity.mPbModel.getPbData() != null && activity.mPbModel.getPbData().getForum() != null) {
                String forumName = activity.mPbModel.getPbData().getForum().getName();
                if (forumName != null && forumName.length() > 0) {
                    // When isFromFrs is true the activity just closes; otherwise FrsActivity is
                    // started with the forum name.
                    if (activity.mPbModel.isFromFrs()) {
                        activity.closeActivity();
                    } else {
                        FrsActivity.startAcitivity(activity, forumName, null);
                    }
                }
            }
            return;
        }
        if (id == TiebaSDK.getResIdByName(activity, "sub_pb_buttom_layout")) {
            // Hides the panel and cancels its pending load, unless the page shows only floor
            // replies; in that case the whole activity closes.
            if (!activity.mPbModel.isSubPbOnly()) {
                activity.mView.hideSubPb();
                activity.mSubPbModel.cancelLoad();
            } else {
                activity.closeActivity();
            }
            return;
        }
        if (id == TiebaSDK.getResIdByName(activity, "pb_new_guide")) {
            // The flag is stored in the "settings" preferences with mode 0. It is committed, which
            // writes synchronously, before the guide is hidden.
            android.content.SharedPreferences.Editor editor = activity.getSharedPreferences("settings", 0).edit();
            editor.putBoolean("had_shown_pb_guide", true);
            editor.commit();
            activity.mView.hideGuide();
            return;
        }
    }
}
