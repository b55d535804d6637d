/*
 * Renders a list of saved Passport entries as inflated rows placed directly into a ViewGroup the
 * caller supplies. show() stores the container and the empty callback, then builds every row.
 * Deleting a row removes its entry from the shared list, rebuilds all rows and then reports the
 * removal. Tapping a row only reports the selection. The list passed to the constructor is changed
 * in place, so the caller sees every removal.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AccountHistoryAdapter {

    /**
     * Held by reference and never copied, so deletions made here also change the caller's list.
     */
    private List<Passport> accounts;
    private Context historyContext;
    /**
     * Stays null until show() runs. refresh() dereferences it, so show() has to build the rows
     * before any delete click can happen.
     */
    private ViewGroup container;
    private OnEmptyListener emptyListener;
    private OnSelectListener selectListener;
    private OnRemoveListener removeListener;

    public AccountHistoryAdapter(Context context, List<Passport> data) {
        historyContext = context;
        accounts = data;
    }

    private View createItemView(int position) {
        final Passport account = accounts.get(position);
        LayoutInflater infalter = LayoutInflater.from(historyContext);
        View listItem = infalter.inflate(
                ResourceUtil.getLayoutId(historyContext, "bdp_adapter_account_history_list_item"), null);
        TextView accountText = (TextView) listItem.findViewById(ResourceUtil.getId(historyContext, "txt_account"));
        accountText.setText(account.getDisplayName());
        ImageView deleteView = (ImageView) listItem.findViewById(ResourceUtil.getId(historyContext, "img_del"));
        deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes the captured instance rather than a position, so the right entry goes
                // even after earlier deletions have shifted the indexes.
                accounts.remove(account);
                // Rebuilds the rows from the updated list. If the list is now empty, the empty
                // callback fires here, before the remove listener below.
                refresh();
                PlatformSdk.runInBackground(historyContext, account.getToken());
                if (removeListener != null) {
                    removeListener.onRemoved(account);
                }
            }

        });
        listItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onSelected(account);
                }
            }

        });

        return listItem;
    }

    private void refresh() {
        // Every call discards all old rows and their captured accounts and builds new ones from
        // scratch.
        container.removeAllViews();

        // With an empty list no rows are added, and only the empty callback, if one is set, is
        // told.
        if (accounts.size() > 0) {
            for (int i = 0; i < accounts.size(); i++) {
                container.addView(createItemView(i));
            }
        } else {
            if (emptyListener != null) {
                emptyListener.onEmpty();
            }
        }
    }

    /**
     * Has to come first because it triggers the first full build of the rows.
     */
    public void show(ViewGroup container, OnEmptyListener emptyListener) {
        this.container = container;
        this.emptyListener = emptyListener;
        this.refresh();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.removeListener = listener;
    }

    public interface OnSelectListener {
        public void onSelected(Passport passport);
    }

    public interface OnRemoveListener {
        public void onRemoved(Passport passport);
    }

    public interface OnEmptyListener {
        public void onEmpty();
    }
}
