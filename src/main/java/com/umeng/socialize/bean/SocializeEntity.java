package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMImage;

/** What is shared under one descriptor: the text and image of the next share. */
public class SocializeEntity {
    public final String descriptor;
    public String shareContent;
    public UMImage shareImage;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
