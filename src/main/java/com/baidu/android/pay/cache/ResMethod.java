/*
 * Request method; the downloader sends any value other than get as a POST.
 */
package com.baidu.android.pay.cache;

/**
 *  交互请求的方法
 *
 */
public enum ResMethod {
    get,
    post;
}
