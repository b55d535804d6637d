package com.umeng.socialize.controller;

/** The kind of service asked of UMServiceFactory. */
public enum RequestType {
    SOCIAL
}
