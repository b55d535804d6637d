package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMImage;

/** What is shared under one descriptor: the text and image of the next share, and its counts on the server. */
public class SocializeEntity {
    public final String descriptor;
    public String shareContent;
    public UMImage shareImage;
    public int likes;
    public boolean liked;
    public int comments;
    public int shares;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
