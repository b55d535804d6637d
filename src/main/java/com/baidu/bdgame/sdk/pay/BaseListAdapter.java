/*
 * Generic list adapter that keeps its rows in an items list and leaves row views, holders, binding
 * and page parsing to subclasses. getItemView creates or recycles a row view with its
 * ClickableHolder stored in the view tag, then binds the item at that position. Data enters
 * through addItem, removeItem, clearItems and loadData, each of which also toggles the empty view
 * and notifies observers. Row clicks arrive at onItemClick and are forwarded to the
 * ItemSelectListener with the item at that index. The section methods return fixed values.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<V, P> extends SectionListAdapter
        implements ClickableHolder.OnItemClickListener {
    protected List<V> items = new ArrayList<V>();
    private ItemSelectListener itemSelectListener;

    public BaseListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public V getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void configureHeader(View header, int headerViewCount,
            int footerViewCount) {
    }

    @Override
    protected void clearItems() {
        // Emptiness is read before clearing; clearing an already empty list shows nothing new and
        // sends no notification.
        boolean empty = isEmpty();
        items.clear();
        if (!empty) {
            showEmptyView(true);
            notifyDataSetChanged();
        }
    }

    public void removeItem(V item) {
        boolean b = items.remove(item);
        // The empty view is shown whenever the list ends up empty, even if the item was not
        // present; observers are notified only when something was actually removed.
        if (getCount() == 0) {
            showEmptyView(true);
        }
        if (b) {
            notifyDataSetChanged();
        }
    }

    public void addItem(V item) {
        // The empty view is hidden only on the transition from zero items to one.
        boolean empty = isEmpty();
        items.add(item);
        if (empty) {
            showEmptyView(false);
        }
        notifyDataSetChanged();
    }

    protected abstract View newView();

    protected abstract ClickableHolder createViewHolder(View view);

    protected abstract void bindItem(int i, V v, ClickableHolder holder);

    protected abstract void updateViewHolder(ClickableHolder holder);

    protected abstract boolean isValidPage(P page);

    protected abstract List<V> getItems(P page);

    /**
     * Appends a page of items. A page that is not valid adds nothing and ends the paging.
     */
    protected void loadData(P page) {
        // A valid page whose items are null still counts as valid and keeps paging open; an
        // invalid page ends paging and shows the empty view only if nothing was loaded before.
        boolean valid = isValidPage(page);
        List<V> data = valid ? getItems(page) : null;
        if (data != null) {
            items.addAll(data);
        }

        onPageLoaded();
        if (valid) {
            notifyHasMorePages();
        } else {
            notifyNoMorePages();
            if (getCount() == 0) {
                showEmptyView(true);
            }
        }
        notifyDataSetChanged();
    }

    protected void refresh() {
        resetPages();
    }

    @Override
    public View getItemView(int position, View view, ViewGroup parent) {
        ClickableHolder holder;
        if (view == null) {
            view = this.newView();
            holder = this.createViewHolder(view);
            view.setTag(holder);
        } else {
            // Recycled rows reuse the holder from the tag; updateViewHolder runs before the new
            // position and item are bound.
            holder = (ClickableHolder) view.getTag();
            updateViewHolder(holder);
        }
        holder.setPosition(position);
        this.bindItem(position, this.getItem(position), holder);
        return view;
    }

    public void setItemSelectListener(ItemSelectListener<V> l) {
        itemSelectListener = l;
    }

    @Override
    public void onItemClick(int position) {
        if (itemSelectListener != null && position < items.size()) {
            itemSelectListener.onSelect(items.get(position));
        }
    }

    public interface ItemSelectListener<V> {
        public void onSelect(V selectedItem);
    }

    @Override
    public int getPositionForSection(int section) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    protected void bindHeader(View view,
            int section, boolean flag) {
    }

}
