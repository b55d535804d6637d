package com.baidu.android.pay.model;

import java.io.Serializable;

/** The cashier's content: the user, the ways to pay, the merchant and the goods. */
public class DirectPayContentResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;

    public Content content;

    public static class Content implements Serializable {
        private static final long serialVersionUID = 1L;

        public UserModel user;
        public DirectPayPay pay;
        public CashdeskResponse.SP sp;
        public CashdeskResponse.Content goods;
    }
}
