package com.bridetra.platform.util;

/**
 * 仅用于设置Proguard混淆时的keep注释
 */
public interface DkNoProguard {

}
