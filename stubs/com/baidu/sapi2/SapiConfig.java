/*
 * Stand-in for Baidu passport's sapi2 SDK: the product's passport settings.
 */
package com.baidu.sapi2;

import com.baidu.sapi2.social.config.BindType;
import com.baidu.sapi2.social.config.Domain;

public class SapiConfig {

    final String tpl;
    final String appId;
    final String appKey;
    final Domain domain;
    boolean supportKuaiTui;

    public SapiConfig(String tpl, String appId, String appKey, Domain domain, BindType bindType,
            boolean showDevice, boolean silent) {
        this.tpl = tpl;
        this.appId = appId;
        this.appKey = appKey;
        this.domain = domain;
    }

    public void setSupportKuaiTui(boolean support) {
        supportKuaiTui = support;
    }
}
