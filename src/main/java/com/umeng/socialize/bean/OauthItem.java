package com.umeng.socialize.bean;

/** One platform in the user centre: authorized or not, its account, and whether it is the login platform. */
public class OauthItem {
    public String mKeyword;
    public boolean mOauth;
    public SnsAccount mAccount;
    public String mUsid;
    public boolean mBind;

    public OauthItem(String keyword) {
        mKeyword = keyword;
    }
}
