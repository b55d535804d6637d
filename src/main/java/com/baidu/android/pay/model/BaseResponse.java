package com.baidu.android.pay.model;

import java.io.Serializable;

/** The wallet server's answer: ret 0 is success, msg its text. */
public class BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public int ret;
    public String msg;
}
