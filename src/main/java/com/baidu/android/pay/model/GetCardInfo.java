package com.baidu.android.pay.model;

import java.io.Serializable;

/** A card number's bank and type (1 credit, 2 debit) and the channel that serves it. */
public class GetCardInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public CardInfo card_info;
    public ChannelInfo channel_info;

    public static class CardInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public int card_type;
        public String bank_name;
        public String bank_code;
    }

    public static class ChannelInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String channel_no;
    }
}
