/*
 * Stand-in for the SlidingMenu library (outside code): a container that shows a menu view over its content
 * view when toggled and tells its listeners.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private View menu;

    private OnOpenedListener openedListener;

    private OnClosedListener closedListener;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setContent(View content) {
        addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        menu = view;
        menu.setVisibility(View.GONE);
        addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnOpenedListener(OnOpenedListener l) {
        openedListener = l;
    }

    public void setOnClosedListener(OnClosedListener l) {
        closedListener = l;
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == View.VISIBLE;
    }

    public void toggle() {
        toggle(true);
    }

    /** Opens the menu when it is closed and closes it when it is open. */
    public void toggle(boolean animate) {
        if (menu == null) {
            return;
        }
        if (isMenuShowing()) {
            menu.setVisibility(View.GONE);
            if (closedListener != null) {
                closedListener.onClosed();
            }
        } else {
            menu.setVisibility(View.VISIBLE);
            if (openedListener != null) {
                openedListener.onOpened();
            }
        }
    }
}
