package com.baidu.platformsdk;

import com.baidu.bdgame.sdk.pay.BeanDetailController;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

/**
 * Hosts the Baidu-bean statement (BeanDetailController) in OrderDetailActivity's form; PlatformSdk2.openBeanDetail
 * starts it through AssistActivity.
 */
public class BaiduBeanDetailActivity extends OrderDetailActivity {

    @Override
    protected ViewController createController(ViewControllerManager manager) {
        return new BeanDetailController(manager);
    }
}
