package com.baidu.android.pay.model;

import java.io.Serializable;

/** The wallet user: name shown on the screens and whether a pay password is set. */
public class UserModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String display_name;
    public String mobile;
    public int has_mobile_pwd;

    public boolean hasMobilePwd() {
        return has_mobile_pwd == 1;
    }

    /** The server sends these fields in plain text; nothing is left to decode. */
    public void decrypt() {
    }
}
