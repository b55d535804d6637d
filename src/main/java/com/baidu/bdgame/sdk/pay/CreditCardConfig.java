package com.baidu.bdgame.sdk.pay;

import java.util.ArrayList;
import java.util.List;

/**
 * Credit-card quick pay limits from the pay config: the allowed lengths of the card number, the
 * validity date and the CVV2 code. An empty list allows any length.
 */
public class CreditCardConfig {

    private List<Integer> cardNoLength = new ArrayList<Integer>(1);
    private List<Integer> validThruLength = new ArrayList<Integer>(1);
    private List<Integer> cvv2Length = new ArrayList<Integer>(1);

    public List<Integer> getCardNoLength() {
        return cardNoLength;
    }

    public void setCardNoLengthLimit(List<Integer> lengths) {
        cardNoLength = lengths;
    }

    public List<Integer> getValidThruLength() {
        return validThruLength;
    }

    public void setCardValidLengthLimit(List<Integer> lengths) {
        validThruLength = lengths;
    }

    public List<Integer> getCvv2Length() {
        return cvv2Length;
    }

    public void setCardChecksumLengthLimit(List<Integer> lengths) {
        cvv2Length = lengths;
    }
}
