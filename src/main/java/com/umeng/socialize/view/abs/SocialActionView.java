package com.umeng.socialize.view.abs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.ResourceLookup;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;

/** The action bar: like (left), comment (middle) and share (right), with the entity's counts. */
public class SocialActionView extends SocializeBaseView {
    View progressBar;
    View contentView;
    View likeButton;
    View leftButton;
    View middleButton;
    View rightButton;
    private final TextView likes;
    private final TextView comments;
    private final TextView shares;

    public SocialActionView(Context context, String descriptor) {
        super(context, descriptor);
        LayoutInflater.from(context).inflate(
                ResourceLookup.getId(context, ResourceLookup.ResourceType.LAYOUT, "umeng_socialize_actionbar"), this);
        progressBar = find("umeng_socialize_progress");
        contentView = find("umeng_socialize_funcation_area");
        leftButton = find("umeng_socialize_like_bt");
        likeButton = find("umeng_socialize_like_icon");
        middleButton = find("umeng_socialize_comment_bt");
        rightButton = find("umeng_socialize_share_bt");
        likes = (TextView) find("umeng_socialize_action_like_tv");
        comments = (TextView) find("umeng_socialize_action_comment_tv");
        shares = (TextView) find("umeng_socialize_action_share_tv");
        leftButton.setOnTouchListener(new LeftButtonTouchListener(this));
        middleButton.setOnTouchListener(new MiddleButtonTouchListener(this));
        rightButton.setOnTouchListener(new RightButtonTouchListener(this));
        likeButton.setOnClickListener(new NetworkCheckClickListener(this, new Handler(Looper.getMainLooper()),
                new ClientListenerBroadcast(this, (SocializeClientListener[]) null)));
        middleButton.setOnClickListener(new CommentClickListener(this));
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actionBar.openShare(getActivity(), false);
            }
        });
    }

    private View find(String id) {
        return findViewById(ResourceLookup.getId(getContext(), ResourceLookup.ResourceType.ID, id));
    }

    @Override
    protected void onViewLoad(UMSocialService service) {
        progressBar.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        if (service != null) {
            onViewUpdate();
        }
    }

    /** Shows the entity's counts and whether it is liked. */
    void onViewUpdate() {
        SocializeEntity entity = actionBar.getEntity();
        likes.setText(String.valueOf(entity.likes));
        likeButton.setSelected(entity.liked);
        comments.setText(String.valueOf(entity.comments));
        shares.setText(String.valueOf(entity.shares));
    }
}
