/*
 * Non-instantiable holder of constants grouped in nested interfaces: four integer state codes,
 * twelve payment method names, and eleven payment channel names.
 */
package com.baidu.bdgame.sdk.pay;

public class PayConstants {

    private PayConstants() {

    }

    public interface StateCodes {

        /**
         * The four state codes are consecutive integers from 0 through 3.
         */
        public static final int STATE_ONE = 0;

        public static final int STATE_TWO = 1;

        public static final int STATE_THREE = 2;

        public static final int STATE_FOUR = 3;
    }

    public static interface PayMethodNames {

        public static final String ALIPAY = "AliPay";

        public static final String TENCENT_PAY = "TencentPay";

        public static final String MO9_PAY = "Mo9Pay";

        public static final String RECHARGE_CARD_PAY = "RechargeCardPay";

        public static final String BEAN91_PAY = "Bean91Pay";

        public static final String KUBI_PAY = "KubiPay";

        /**
         * This value, "BaiduPay", is the same as ChannelNames.BAIDU_PAY, so the string alone
         * cannot tell a method name from a channel name.
         */
        public static final String BAIDU_PAY_METHOD = "BaiduPay";

        public static final String BAIDU_BEAN_PAY = "BaiduBeanPay";

        public static final String GAME_CARD_PAY = "GameCardPay";

        public static final String BANK_CARD_PAY = "BankCardPay";

        public static final String QUICK_PAY = "QuickPay";

        public static final String FREE_BAIDU_BEAN = "FreeBaiduBean";
    }

    public static interface ChannelNames {
        public static final String ALI_KUAI = "AliKuai";

        public static final String TENCENT_WAP = "TencentWap";

        public static final String MO9_CREDIT = "Mo9Credit";

        public static final String RECHARGE_CARD = "RechargeCard";

        public static final String BEAN_91 = "Bean91";

        public static final String BAIDU_PAY = "BaiduPay";

        public static final String BAIDU_BEAN = "BaiduBean";

        public static final String KUBI = "Kubi";

        public static final String GAME_CARD = "GameCard";

        public static final String BANK_CARD = "BankCard";

        public static final String CREDIT_CARD = "CreditCard";
    }
}
