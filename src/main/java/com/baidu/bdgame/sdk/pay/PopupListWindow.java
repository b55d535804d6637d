/*
 * Drop-down list popup whose content is a single AmazingListView: create builds it, setAdapter
 * fills the list, and showAsDropDown places it under an anchor view. Before each show the popup is
 * sized from the anchor, with the anchor's width and three times its height, so roughly three
 * anchor-high rows are visible. The item-selected listener is kept in a field and also registered
 * on the list view.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.baidu.platformsdk.widget.unproguard.AmazingListView;

/**
 * 下拉列表框
 *
 */
public class PopupListWindow extends PopupWindow {
    private Context context;
    private AmazingListView listView;
    private AdapterView.OnItemSelectedListener itemSelectedListener;

    private final int visibleItemCount = 3;

    private PopupListWindow(Context ctx) {
        super(ctx);
        context = ctx;
        init();
    }

    /**
     * 构造下拉列表框
     *
     * @param ctx 上下文
     * @return 下拉列表框
     */
    public static PopupListWindow create(Context ctx) {
        // The constructor is private, so this factory is the only way to obtain an instance.
        return new PopupListWindow(ctx);
    }

    private void init() {
        // Focusable so the list inside the popup can take key input while it is shown.
        setFocusable(true);
        setOutsideTouchable(true);
        createListView();
    }

    private void createListView() {
        listView = new AmazingListView(context);
        // The listener is still null while the constructor runs; one set later is registered
        // on the list view by setOnItemSelectedListener.
        if (itemSelectedListener != null) {
            listView.setOnItemSelectedListener(itemSelectedListener);
        }
        setContentView(listView);
    }

    /**
     * 设置列表适配器
     *
     * @param adapter 适配器
     */
    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * Recomputed on every show, so a resized anchor is followed; for example, a 300x48 anchor
     * gives a 300x144 popup. The anchor must already be laid out, or both sizes come out as 0.
     */
    private void adjustSize(View anchor) {
        setWidth(anchor.getWidth());
        setHeight(anchor.getHeight() * 3);
    }

    @Override
    public void showAsDropDown(View anchor) {
        adjustSize(anchor);
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        adjustSize(anchor);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * 设置事件更新监听
     *
     * @param listener 事件更新监听
     */
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        itemSelectedListener = listener;
        // Takes effect at once, because the list view already exists when this is called.
        listView.setOnItemSelectedListener(listener);
    }

}
