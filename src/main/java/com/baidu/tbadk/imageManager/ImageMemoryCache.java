package com.baidu.tbadk.imageManager;

/**
 * The one image cache of the SDK, sized at start-up.
 */
public class ImageMemoryCache extends ImageCache {

	private static final ImageMemoryCache instance = new ImageMemoryCache();

	public static ImageMemoryCache getInstance() {
		return instance;
	}

	public void init(int count, int maxBytes) {
		setLimits(count, maxBytes);
	}
}
