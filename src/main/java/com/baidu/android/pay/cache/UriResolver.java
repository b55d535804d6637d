package com.baidu.android.pay.cache;

import android.content.Context;
import android.net.Uri;

/**
 * URI解析接口，用于程序自行处理下载后的内容。
 * 
 * 
 */
public interface UriResolver {
    /**
     * 处理下载的URI内容
     * 
     * @param requestType
     *            请求的资源
     * @return 处理结果数据
     */
    Object resolve(Context context, CacheRequest requestType, Uri uri);
}
