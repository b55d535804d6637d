/*
 * Keeps images in memory under string keys, with ImageMemoryCache as the shared instance. Each put
 * adds the image's size to a running byte count, then drops the least recently used entries until
 * both the byte and count limits hold.
 */
package com.baidu.tbadk.imageManager;

import com.baidu.adp.widget.ImageView.BdImage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Images in memory by key, the least recently used dropped first once the held bytes pass the limit.
 */
public class ImageCache {

	private int maxCount = 50;
	private int maxBytes = 4 * 1024 * 1024;
	private int bytes = 0;
	/**
	 * Access order (true) makes get move an entry to the end, so iteration starts at the least
	 * recently used one.
	 */
	private final LinkedHashMap<String, BdImage> images = new LinkedHashMap<String, BdImage>(16, 0.75f, true);

	/** The shared cache. */
	public static ImageCache getInstance() {
		return ImageMemoryCache.getInstance();
	}

	void setLimits(int count, int maxBytes) {
		this.maxCount = count;
		this.maxBytes = maxBytes;
	}

	public synchronized BdImage getImage(String key) {
		return key == null ? null : images.get(key);
	}

	public synchronized void putImage(String key, BdImage image) {
		if (key == null || image == null) {
			return;
		}
		BdImage old = images.put(key, image);
		if (old != null) {
			bytes -= old.getSize();
		}
		bytes += image.getSize();
		java.util.Iterator<Map.Entry<String, BdImage>> it = images.entrySet().iterator();
		while ((bytes > maxBytes || images.size() > maxCount) && it.hasNext()) {
			Map.Entry<String, BdImage> e = it.next();
			// The image just put is never dropped, so one larger than maxBytes empties the rest of
			// the cache and stays.
			if (e.getValue() != image) {
				bytes -= e.getValue().getSize();
				it.remove();
			}
		}
	}

	public synchronized void clearCache() {
		images.clear();
		bytes = 0;
	}
}
