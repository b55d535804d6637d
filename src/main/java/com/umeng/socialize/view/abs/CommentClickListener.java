/*
 * On any click, opens the comment screen through the owning view's action bar, using that view's
 * context.
 */
package com.umeng.socialize.view.abs;

import android.view.View;

class CommentClickListener implements View.OnClickListener {

    final SocialActionView view;

    CommentClickListener(SocialActionView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        this.view.actionBar.openComment(this.view.getContext(),false);
    }

}
