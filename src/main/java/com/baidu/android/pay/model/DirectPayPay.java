package com.baidu.android.pay.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The ways to pay an order: bound cards (easypay), balance, both together, and the discount. */
public class DirectPayPay implements Serializable {
    private static final long serialVersionUID = 1L;

    public EasyPay easypay;
    public PayOption easypay_with_balance;
    public Balance balance;
    public Discount discount;
    public Nopass nopass;
    public Coupon[] coupons;

    public static class PayOption implements Serializable {
        private static final long serialVersionUID = 1L;

        public DirectPayPostInfo post_info;
    }

    public static class EasyPay extends PayOption {
        private static final long serialVersionUID = 1L;

        public BondCard[] bind_card;
        /** 1: a card may be bound while paying. */
        public int fast_pay;
        /** 1: only debit cards may pay this order. */
        public int card_filter;

        /** The server sends the cards in plain text; nothing is left to decode. */
        public void decrypt() {
        }
    }

    public static class Balance extends PayOption {
        private static final long serialVersionUID = 1L;

        /** The balance in fen. */
        public String amount;
        /** 1: the balance may pay. */
        public int enabled;
        /** 1: the balance may pay part and a card the rest. */
        public int group_pay;
    }

    public static class Discount implements Serializable {
        private static final long serialVersionUID = 1L;

        public DiscountInfo discount_info;

        public boolean hasDiscount() {
            return discount_info != null && discount_info.amount_user_pay != null
                    && discount_info.amount_user_pay.length() > 0;
        }
    }

    public static class DiscountInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String amount_user_pay;
    }

    public static class Coupon implements Serializable {
        private static final long serialVersionUID = 1L;

        public String icon_url;
        public String desc;
    }

    /** No-password pay: the top amount (fen), its state (1 open), 1 if it pays with an SMS code. */
    public static class Nopass implements Serializable {
        private static final long serialVersionUID = 1L;

        public String nopass_amt_max;
        public int nopass_status;
        public int sms_pay;
        public int hidden;
    }

    /** Drops coupons without an image. */
    public void initCoupons() {
        if (coupons == null) {
            return;
        }
        List<Coupon> kept = new ArrayList<Coupon>();
        for (Coupon c : coupons) {
            if (c != null && c.icon_url != null && c.icon_url.length() > 0) {
                kept.add(c);
            }
        }
        coupons = kept.toArray(new Coupon[0]);
    }

    public boolean hasDiscountOrCoupon() {
        return (discount != null && discount.hasDiscount()) || (coupons != null && coupons.length > 0);
    }
}
