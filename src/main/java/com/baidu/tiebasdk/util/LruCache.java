package com.baidu.tiebasdk.util;

/**
 * An in-memory cache that keeps the given number of most recently used entries.
 */
public class LruCache extends android.util.LruCache<String, Object> {

	public LruCache(int maxSize) {
		super(maxSize);
	}
}
