/*
 * Caches one UMSocialService per descriptor in a static map, so every caller using the same
 * descriptor shares one service, with its content and config.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

/** Hands out one social service per descriptor. */
public class UMServiceFactory {
    private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

    /**
     * Synchronized, so two threads asking for a new descriptor at once cannot each create and
     * store their own service.
     */
    public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
        UMSocialService service = services.get(descriptor);
        if (service == null) {
            service = new SocialService(descriptor);
            services.put(descriptor, service);
        }
        return service;
    }
}
