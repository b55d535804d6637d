package com.baidu.android.pay.cache;

/**
 * <p>
 * 资源的类型
 * </p>
 *
 */
public enum ResType {
    /**
     * Only api combined with cacheable makes Downloader read the body as gzip.
     */
    api,    // 后台API服务
    image,  // 图片资源
    raw,    // 文件资源
    
    unknow; // 不明类别的资源
}
