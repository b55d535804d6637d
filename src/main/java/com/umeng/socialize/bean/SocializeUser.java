package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.List;

/** The user as the social server knows them: the bound accounts and the platform they log in with. */
public class SocializeUser {
    public List<SnsAccount> mAccounts = new ArrayList<SnsAccount>();
    public SHARE_MEDIA mDefaultPlatform;
}
