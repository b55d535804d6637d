package com.bridetra.platform.ui.model;

import com.baidu.bdgame.sdk.pay.PayParam;

/**
 * One floating-window menu item: its name and its value (a URL, a count or a forum name), the
 * name and value pair PayParam holds.
 */
public class SuspensionMenuEntry extends PayParam {
}
