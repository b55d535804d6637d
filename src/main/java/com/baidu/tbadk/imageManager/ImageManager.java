package com.baidu.tbadk.imageManager;

import android.content.Context;

import com.baidu.adp.widget.ImageView.BdImage;
import com.baidu.tiebasdk.util.ImageManagerAdapter;

/**
 * Finds an image by key: in memory first, then through the adapter on disk (kept in memory after).
 */
public class ImageManager {

	private static final ImageManager instance = new ImageManager();

	private ImageManagerAdapter adapter;

	public static ImageManager getInstance() {
		return instance;
	}

	public void init(Context context, ImageManagerAdapter adapter) {
		this.adapter = adapter;
	}

	public BdImage getImage(String key) {
		BdImage image = ImageMemoryCache.getInstance().getImage(key);
		if (image == null && adapter != null) {
			image = adapter.loadImage(key);
			ImageMemoryCache.getInstance().putImage(key, image);
		}
		return image;
	}
}
