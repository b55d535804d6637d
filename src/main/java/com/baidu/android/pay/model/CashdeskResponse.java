/*
 * Groups the merchant (SP) and goods (Content) types that DirectPayContentResponse and
 * PayDataManager reuse. The response itself adds nothing to BaseResponse's ret and msg.
 */
package com.baidu.android.pay.model;

import java.io.Serializable;

public class CashdeskResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;

    /** The merchant. */
    public static class SP implements Serializable {
        private static final long serialVersionUID = 1L;

        public String sp_no;
        public String sp_company;
    }

    /** The goods of the order. */
    public static class Content implements Serializable {
        private static final long serialVersionUID = 1L;

        public String goods_name;
    }
}
