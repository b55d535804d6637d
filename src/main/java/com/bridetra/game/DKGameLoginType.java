/*
 * Holds six string constants naming login and registration channels, so callers share one literal
 * per channel; nothing in the class uses them itself.
 */
package com.bridetra.game;

public class DKGameLoginType {
	public static final String CP_91_LOGIN = "cp_91_login_static";
	public static final String CP_BAIDU_LOGIN = "cp_baidu_login_static";
	public static final String CP_BRIDETRA_LOGIN = "cp_bridetra_login_static";
	public static final String CP_BAIDU_TRY_PLEY = "cp_baidu_try_play";
	public static final String CP_BAIDU_PHONE_REGISTER = "cp_baidu_phone_regist";
	public static final String CP_BAIDU_REGISTE = "cp_baidu_regist";
}
