package com.baidu.tiebasdk.data;

import com.baidu.tiebasdk.model.WriteModel;

/**
 * A reply written on the thread screen: to the thread (type 1) or in a floor (type 2, floor = the post's
 * id), with its text and the captcha when one is asked for. It is the compose screen's model, so the
 * captcha screens take it as it is.
 */
public class WriteData extends WriteModel {
}
