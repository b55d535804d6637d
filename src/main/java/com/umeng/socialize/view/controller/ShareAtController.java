package com.umeng.socialize.view.controller;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** The @-friends list of the share editor: built from a friend list, shown and hidden through its handler. */
public class ShareAtController {

    /** Hears the list's view: shown, first built, rebuilt, hidden. */
    public interface AtViewListener {
        void onShow();

        void onCreate(View view);

        void onUpdate(View view);

        void onHide();
    }

    View shareAt;
    AtViewListener listener;
    List<String> atSource = new ArrayList<String>();
    private final Context context;
    private final ShareAtHandler handler = new ShareAtHandler(this);

    public ShareAtController(Context context, AtViewListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Builds the list (or rebuilds it) from these friends. */
    public void setSource(List<String> friends) {
        atSource = friends;
        handler.sendEmptyMessage(2);
    }

    public void show() {
        handler.sendEmptyMessage(1);
    }

    public void hide() {
        handler.sendEmptyMessage(3);
    }

    static View access$4700(ShareAtController controller, List<String> source) {
        ListView list = new ListView(controller.context);
        list.setAdapter(new ArrayAdapter<String>(controller.context, android.R.layout.simple_list_item_1, source));
        return list;
    }
}
