package com.baidu.android.pay.model;

import java.io.Serializable;

/** The answer to the old-password check; its session key lets the new password be set. */
public class CheckMPwdResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;

    public Content content;

    public static class Content implements Serializable {
        private static final long serialVersionUID = 1L;

        public String session_key;
    }
}
