package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * Adapter of the SDK's paged lists (AmazingListView): load() asks for page 1, and showing the last row
 * asks for the next page while the pages say there may be more. Subclasses fetch a page in
 * fetchItems(page) and answer with onPageLoaded and notifyHasMorePages / notifyNoMorePages.
 */
public abstract class SectionListAdapter extends BaseAdapter implements SectionIndexer {

    private final Context context;
    private int page;
    private boolean loading;
    private boolean hasMorePages;

    public SectionListAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Starts the list over from its first page. */
    public void load() {
        clearItems();
        resetPages();
        requestPage(1);
    }

    private void requestPage(int number) {
        page = number;
        loading = true;
        fetchItems(number);
    }

    protected void onPageLoaded() {
        loading = false;
    }

    protected void notifyHasMorePages() {
        hasMorePages = true;
    }

    protected void notifyNoMorePages() {
        hasMorePages = false;
    }

    /** Stops paging: no page is pending and none is asked for until the next load(). */
    protected void resetPages() {
        page = 0;
        loading = false;
        hasMorePages = false;
    }

    protected void showEmptyView(boolean empty) {
        onStateChanged(empty);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = getItemView(position, convertView, parent);
        if (position == getCount() - 1 && hasMorePages && !loading) {
            requestPage(page + 1);
        }
        return view;
    }

    protected abstract void clearItems();

    protected abstract void fetchItems(int page);

    protected abstract void onStateChanged(boolean empty);

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    public abstract void configureHeader(View header, int headerViewCount, int footerViewCount);

    protected abstract void bindHeader(View header, int section, boolean displaySectionHeader);
}
