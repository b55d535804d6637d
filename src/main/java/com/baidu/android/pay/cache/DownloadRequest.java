/*
 * One caller's interest in a resource: request type, listener and delivery thread choice, plus the
 * result deliverTo fills in before a callback. Instances sit in CacheManager's waiter sets and are
 * matched for cancellation by type and listener.
 */
package com.baidu.android.pay.cache;

import org.apache.http.util.LangUtils;

public final class DownloadRequest {
    /**
     * The request type
     */
    final int requestType;

    /**
     * Requested resource info.
     */
    final CacheRequest resource;

    /**
     * The callback listener.
     */
    final RequestListener listener;

    /**
     * Sent to main thread.
     */
    final boolean notifyOnMain;

    /**
     * The result
     */
    Object result;

    DownloadRequest(CacheRequest resource, int requestType, RequestListener listener, boolean notifyOnMain) {
        this.resource = resource;
        this.requestType = requestType;
        this.listener = listener;
        this.notifyOnMain = notifyOnMain;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        try {
            // A non-DownloadRequest argument makes the cast throw and a null one makes the field
            // read throw; both are caught and give false.
            DownloadRequest o = (DownloadRequest) other;
            if (!LangUtils.equals(resource, o.resource)) return false;
            if (requestType != o.requestType) return false;
            if (notifyOnMain != o.notifyOnMain) return false;
            if (!LangUtils.equals(listener, o.listener)) return false;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds the four compared fields onto the identity hash.
        int hash = super.hashCode();
        hash = LangUtils.hashCode(hash, resource);
        hash = LangUtils.hashCode(hash, requestType);
        hash = LangUtils.hashCode(hash, notifyOnMain);
        hash = LangUtils.hashCode(hash, listener);
        return hash;
    }
}
