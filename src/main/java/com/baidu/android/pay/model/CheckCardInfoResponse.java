/*
 * The server's answer to a card check. Its content carries send_sms_by_bfb, sms_pattern and
 * channel_no, all as strings.
 */
package com.baidu.android.pay.model;

import java.io.Serializable;

public class CheckCardInfoResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;

    public Content content;

    public static class Content implements Serializable {
        private static final long serialVersionUID = 1L;

        public String send_sms_by_bfb;
        public String sms_pattern;
        public String channel_no;
    }
}
