package com.baidu.tbadk.imageManager;

/**
 * The screens' handle on the shared image cache.
 */
public class ImageCacheManager {

	public static ImageCache getInstance() {
		return ImageMemoryCache.getInstance();
	}
}
