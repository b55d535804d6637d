/*
 * A ViewController that only passes its manager to the base constructor and otherwise keeps the
 * base class behavior unchanged.
 */
package com.baidu.bdgame.sdk.pay;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

public class PlaceholderController extends ViewController {

    public PlaceholderController(ViewControllerManager viewControllerManager) {
        super(viewControllerManager);
    }

}
