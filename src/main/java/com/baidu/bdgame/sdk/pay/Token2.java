/*
 * Mutable holder for a login token's uid, numeric type and sign string, as used by Passport.
 */
package com.baidu.bdgame.sdk.pay;

public class Token2 {

    private String uid;

    private int type;

    private String sign;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {

        return "Token {uid:" + uid + ", type:" + type + ", sign:" + (sign == null ? "" : sign) + "}";
    }

    /**
     * Matches on uid and type only, ignoring sign. This token's uid must be non-null or the equals
     * call throws.
     */
    public boolean isSameAs(Token2 other) {
        return getUid().equals(other.getUid()) && getType() == other.getType();
    }
}
