/*
 * Contract that the hosting Context implements so rich text spans and views can forward taps on
 * mentions, links, songs and videos, and can get the shared view pools, the list view and the rich
 * text view's id.
 */
package com.baidu.tbadk.widget.richText;

import android.content.Context;
import android.widget.ListView;

import com.baidu.adp.lib.pool.ObjectPool;

public interface RichTextCallback {

	public abstract void onAtClicked(Context context, String userName);

	public abstract void onLinkClicked(Context context, String link);

	public abstract void onSongClicked(Context context, String songId);

	public abstract void onVideoClicked(Context context, String url);

	public abstract void onVideoP2PClicked(Context context, String url);

	public abstract ObjectPool getImageViewPool();

	public abstract ObjectPool getTextViewPool();

	public abstract ListView getListView();

	public abstract int getRichTextViewId();
}
