/*
 * Describes one resource to fetch: its URL and type plus HTTP method, headers, POST parameters,
 * auth level, expiry and storage flags. Setters return this, so options chain. CacheTable keys
 * stored files by url, a hash of postParams and authLevel, while CacheManager keys its loader and
 * waiter maps by the request object itself.
 */
package com.baidu.android.pay.cache;

import com.baidu.android.pay.util.LogUtil;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.util.LangUtils;

/**
 * 资源请求封装信息，对于网络请求加上URL统一为资源信息。
 * 
 */
public class CacheRequest {
    public String url;
    public ResType resType;

    // 以下数据用于http请求
    public ResMethod method;
    public long expires;
    public List<NameValuePair> headers;
    public int authLevel; // needAuthcode
    public boolean cacheable; // needCache
    public List<NameValuePair> postParams; // httppost
    public Object tag;
    public boolean storeFile = false;
    public boolean noCache = false;
    public int encode = 0;

    /**
     * Constructor.
     * 
     * @param resType
     *            The resource type
     * @param uri
     *            The resource location
     */
    public CacheRequest(ResType resType, String uri) {
        // resType is assigned first because setExpires reads it; the other defaults are cacheable,
        // GET, auth level 1 and no file storage.
        this.resType = resType;
        this.url = uri;
        setExpires(-1L);
        cacheable = true;
        method = ResMethod.get;
        authLevel = 1;
        noCache = false;
        storeFile = false;
    }

    public CacheRequest setAuthLevel(int authLevel) {
        this.authLevel = authLevel;
        return this;
    }

    /**
     * 设置缓存文件的过期时间 -1：无限制根据系统默认缓存过期时间，缓存文件过期后重新下载。 -2：永不过期，缓存文件不会过期。 -3：不缓存，文件只下载一次。
     * 其它（大于0）：根据用户设定的值缓存文件一段时间，缓存文件在一定时间内不会重复下载。
     * 
     * @param expires
     *            过期时间（毫秒）
     */
    public CacheRequest setExpires(long expires) {
        // Example: -1 for an api or image resource gives 72*60*60*1000 = 259,200,000 ms, and for
        // any other type 3 hours = 10,800,000 ms; -2 is stored as is, and CacheTable treats it as
        // never expiring.
        if (expires == -1L) {
            if (resType == ResType.api) {
                this.expires = 72 * 60 * 60 * 1000; // 默认72小时
            } else if (resType == ResType.image) {
                this.expires = 72 * 60 * 60 * 1000; // 默认72小时
            } else {
                this.expires = 3 * 60 * 60 * 1000; // 默认3小时
            }
        } else if (expires == -3L) {
            // Stored as 0, so CacheTable sees the entry as stale as soon as any time has passed
            // since its update.
            this.expires = 0; // 不缓存，文件下载一次。
        } else {
            this.expires = expires; // 根据用户设定的值缓存文件
        }
        return this;
    }

    public CacheRequest setStoreFile(boolean store) {
        this.storeFile = store;
        return this;
    }

    public CacheRequest setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
        return this;
    }

    public CacheRequest setPostParams(List<NameValuePair> paramsList) {
        this.postParams = paramsList;
        return this;
    }

    public CacheRequest setMethod(ResMethod method) {
        this.method = method;
        return this;
    }

    public CacheRequest setEncode(int encode) {
        LogUtil.errord("setEncode encode=" + encode);
        this.encode = encode;
        return this;
    }

    /**
     * Starts from the identity hash, then folds in type, method, url, auth level, expires and
     * postParams; equals is not overridden, so map lookups match only the same object.
     */
    @Override
    public int hashCode() {
        int hash = super.hashCode();
        hash = LangUtils.hashCode(hash, resType);
        hash = LangUtils.hashCode(hash, method);
        hash = LangUtils.hashCode(hash, url);
        hash = LangUtils.hashCode(hash, authLevel);
        hash = LangUtils.hashCode(hash, expires);
        hash = LangUtils.hashCode(hash, postParams);
        return hash;
    }
}
