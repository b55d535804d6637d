/*
 * Row holder that listens for clicks on the view it is attached to and reports its current
 * position to an OnItemClickListener.
 */
package com.baidu.bdgame.sdk.pay;

import android.view.View;

public abstract class ClickableHolder implements View.OnClickListener {
    private OnItemClickListener listener;
    /**
     * Stays -1 until setPosition is called; onClick passes whatever value it holds.
     */
    private int position = -1;

    public void attachTo(View view, OnItemClickListener listener) {
        view.setOnClickListener(this);
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    public abstract void bindView(View view);

    public interface OnItemClickListener {
        void onItemClick(int i);
    }

}
