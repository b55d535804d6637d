/*
 * A bound card as the server sends it, with checks that pick the ways to pay and fill the forms. A
 * need_* flag equal to "1" marks an item still missing. isCompled ignores need_sms_code and
 * need_identity_type.
 */
package com.baidu.android.pay.model;

import java.io.Serializable;

/** A card bound to the wallet; card_type 1 credit, 2 debit; need_* "1" when that item is missing. */
public class BondCard implements Serializable {
    private static final long serialVersionUID = 1L;

    public String account_no;
    public String bank_name;
    public int card_type;
    public String true_name;
    public String certificate_code;
    public String mobile;
    public String valid_date;
    public String verify_code;
    public String account_bank_code;
    public String need_true_name;
    public String need_identity_code;
    public String need_identity_type;
    public String need_phone_num;
    public String need_cvv2;
    public String need_valid_date;
    public String need_sms_code;

    /** Complete: nothing the bank needs is missing. */
    public boolean isCompled() {
        return !"1".equals(need_true_name) && !"1".equals(need_identity_code) && !"1".equals(need_phone_num)
                && !"1".equals(need_cvv2) && !"1".equals(need_valid_date);
    }

    public boolean pay_need_sms_code() {
        return "1".equals(need_sms_code);
    }

    /**
     * The has* checks treat null and empty alike.
     */
    public boolean hasName() {
        return true_name != null && true_name.length() > 0;
    }

    public boolean hasId() {
        return certificate_code != null && certificate_code.length() > 0;
    }

    public boolean hasCvv() {
        return verify_code != null && verify_code.length() > 0;
    }

    public boolean hasDate() {
        return valid_date != null && valid_date.length() > 0;
    }

    /**
     * Numbers of four digits or fewer come back whole: "1234567890" gives "7890", "123" gives
     * "123", and null gives "".
     */
    public String getLast4Num() {
        if (account_no == null) {
            return "";
        }
        return account_no.length() > 4 ? account_no.substring(account_no.length() - 4) : account_no;
    }
}
