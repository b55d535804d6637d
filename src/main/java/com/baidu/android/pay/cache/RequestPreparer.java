package com.baidu.android.pay.cache;

import com.baidu.android.pay.util.IOUtils;

/**
 * <p>
 * 缓存路径常量
 * </p>
 * 
 */
public interface RequestPreparer {
    /**
     * 外部存储上的缓存路径
     */
    final static String cachePath = IOUtils.getExternalDir().getAbsolutePath()
            + "/cache";

}
