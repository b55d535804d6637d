/*
 * Resizes an activity's content view so it fits the area the soft keyboard leaves visible, and
 * restores the full height when the keyboard is hidden. attach creates an instance that is kept
 * alive only by the global-layout listener it registers. On each layout pass it compares the
 * visible window frame with the root view height. lastKeyboardHeight records whether the shrunk
 * height is applied, so each show or hide transition changes the layout parameters once.
 */
package com.baidu.bdgame.sdk.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 解决弹出软键盘时屏幕不适配问题
 *
 */
@SuppressLint("NewApi")
public class SoftKeyboardResizer {
    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private int lastKeyboardHeight;

    /**
     * 添加到某个activity窗口
     *
     * @param activity 目标activity
     */
    public static void attach(Activity activity) {
        // On API 9 and 10 no resizer is installed.
        if (Build.VERSION.SDK_INT != 9 && Build.VERSION.SDK_INT != 10) {
            new SoftKeyboardResizer(activity);
        }
    }

    private SoftKeyboardResizer(Activity activity) {
        // Call after setContentView: if the content frame has no child yet, getChildAt(0) is null
        // and the constructor throws.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        adjustForKeyboard();
                    }
                });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * 动态调整屏幕尺寸
     */
    private void adjustForKeyboard() {
        int visibleHeight = getVisibleHeight();
        int rootHeight = contentView.getRootView().getHeight();
        // For example, with root 1920 and visible 1000 the result is 920, which is above 1920/4 =
        // 480, so the keyboard counts as shown; visible 1850 gives 70, which counts as hidden.
        final int keyboardHeight = rootHeight - visibleHeight;

        if (keyboardHeight <= rootHeight / 4) { // 软键盘收起
            // A non-zero value means the shrunk height is in place, so the full height is restored
            // only once.
            if (lastKeyboardHeight > 0) {
                contentParams.height = rootHeight;
                lastKeyboardHeight = 0;
                contentView.requestLayout();
            }
        } else { // 软键盘弹出
            if (lastKeyboardHeight == 0) {
                // Applied after 300 ms; layout passes during that delay still see 0 and post
                // further runnables, each with the height measured when it was posted.
                contentView.postDelayed(new Runnable() {
                    public void run() {
                        contentParams.height = visibleHeight;
                        lastKeyboardHeight = visibleHeight;
                        contentView.requestLayout();
                    }
                }, 300);
            }
        }
    }

    /**
     * 获取屏幕可见高度
     *
     * @return 可见高度
     */
    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Height of the window area not covered by the keyboard, measured from the visible frame's
        // top rather than the screen's top.
        return r.bottom - r.top;
    }
}
