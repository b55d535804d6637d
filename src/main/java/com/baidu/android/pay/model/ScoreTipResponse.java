/*
 * A response whose content holds one score_tip string, with both levels serializable.
 */
package com.baidu.android.pay.model;

import java.io.Serializable;

public class ScoreTipResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;

    public Content content;

    public static class Content implements Serializable {
        private static final long serialVersionUID = 1L;

        public String score_tip;
    }
}
