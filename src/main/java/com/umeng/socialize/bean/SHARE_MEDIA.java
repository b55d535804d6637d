package com.umeng.socialize.bean;

/** The platforms a share can go to; toString is the keyword the server and the account list use. */
public enum SHARE_MEDIA {
    SINA("sina"), TENCENT("tencent"), QZONE("qzone"), EMAIL("email"), SMS("sms");

    private final String keyword;

    SHARE_MEDIA(String keyword) {
        this.keyword = keyword;
    }

    /** The platform with this keyword (case ignored), or null. */
    public static SHARE_MEDIA convertToEmun(String keyword) {
        for (SHARE_MEDIA media : values()) {
            if (media.keyword.equalsIgnoreCase(keyword)) {
                return media;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return keyword;
    }
}
