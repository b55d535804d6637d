/*
 * Collects the integer result codes passed between SDK and game: general success and error, update
 * states, order states, and login, registration, binding, guest, SMS, welfare, payment and
 * platform results. The value ranges overlap, so a number only has a meaning together with the
 * kind of result it came with. A switch over codes from different groups cannot list colliding
 * constants as separate cases.
 */
package com.bridetra.platform;

import com.bridetra.platform.util.DkNoProguard;

public final class DkErrorCode implements DkNoProguard{
	
	/**
	 * Zero is shared with UPDATESTATUS_NONE and DK_ORDER_NEED_CHECK, and -1 with
	 * DK_ORDER_NOT_CHECK, so equality tests cannot tell these groups apart.
	 */
	public static final int DC_OK = 0;
	public static final int DC_Error = -1;
	
	/**
	 * Update states run from 0 through 9 without gaps.
	 */
	public static final int UPDATESTATUS_NONE = 0;
	public static final int UPDATESTATUS_CHECK_FAILURE = 1;
	public static final int UPDATESTATUS_UNMOUNTED_SDCARD = 2;
	public static final int UPDATESTATUS_CANCEL_RECOMMEND_UPDATE = 3;
	public static final int UPDATESTATUS_CANCEL_FORCES_UPDATE = 4;
	public static final int UPDATESTATUS_RECOMMEND_LOADING = 5;
	public static final int UPDATESTATUS_FORCES_LOADING = 6;
	public static final int UPDATESTATUS_APP_NOT_EXIST = 7; 
	public static final int UPDATESTATUS_APP_RECOMMAND_UPDATE = 8; 
	public static final int UPDATESTATUS_APP_FORCES_UPDATE = 9; 
	
	public static final int  DK_VERIFYCODE_ERROR = 1013;
	public static final int  DK_ORDER_NOT_CHECK = -1;//等待发货
	public static final int  DK_ORDER_NEED_CHECK = 0;//需要检查发货
	
	public static final int DD_NO_OWN_VERIFYCODE = 1051;//无可用短信验证码以及领取

	/**
	 * Codes 1020 to 1029 form one run: the charge result at 1020, login at 1021 and 1022, guest at
	 * 1023 to 1026, and phone and SMS at 1027 to 1029.
	 */
	public static final int DK_LOGIN_SUCCESS = 1021;
	public static final int DK_LOGIN_FAILED = 1022;
	public static final int DK_TOKENID_FAILED = 1088;
	
	/**
	 * 2001 and 2002 also serve DK_PLATFORM_SUCCESS and DK_PLATFORM_ERROR_SERVER_FAIL.
	 */
	public static final int DK_REGISTER_SUCCESS = 2001;
	public static final int DK_REGISEER_FAILED = 2002;
	
	public static final int DK_CHARGE_SUCCESSIN = 1020;
	
	public static final int  DC_BIND = 1100;
	
	/**
	 * 2003 and 2004 also serve DK_PLATFORM_ERROR_PERMISSION_FORBID and
	 * DK_PLATFORM_ERROR_USER_NOT_EXIST.
	 */
	public static final int DK_BIND_SUCCESS = 2003;
	public static final int DK_BIND_FAILED = 2004;
    public static final int DK_CHANGE_USER = 2005;
    public static final int DK_FORCE_LOGIN =2006;
    
    /**
     * Login failure reasons take the consecutive block 1101 to 1106, just above DC_BIND at 1100.
     */
    public static final int DK_LOGIN_FAILED_USERNAME_OR_PWD_ERROR = 1101;
    public static final int DK_LOGIN_FAILED_BAD_NET = 1102;
    public static final int DK_LOGIN_FAILED_NET_TIME_OUT = 1103;
    public static final int DK_LOGIN_FAILED_DATA_ERROR = 1104;
    public static final int DK_LOGIN_FAILED_SERVER_FAIL = 1105;
    public static final int DK_LOGIN_CANCELED = 1106;

	/**
	 * 1012 is also DK_PLATFORM_ERROR_APP_NOT_EXIST.
	 */
	public static final int DK_HAVE_BIND = 1012;//已经被绑定过
	public static final int DK_EXIST_USER = 1010;//已经存在该用户名
	public static final int DK_USER_NOT_EXIST = 1011;//用户不存在

	public static final int  DK_EXCHANGE_NO_BALANCE = 1002;//余额不足或者库币卡金额不足，充值失败
	public static final int  DK_GUEST_LOGIN_SUCCESS = 1023;
	public static final int  DK_GUEST_LOGIN_CANCEL = 1024;
	public static final int  DK_GUEST_TO_OFFICIAL_SUCCESS = 1025;
	public static final int  DK_GUEST_TO_OFFICIAL_CANCEL = 1026;//guest to official cancel
	public static final int  DK_PHONE_INVALID = 1027;
	public static final int  DK_SMS_VERIFYCODE_ERROR = 1028;
	public static final int  DK_SMS_VERIFYCODE_INVALID = 1029;
	public static final int  DC_RATIO_NOEXIST = 1030;
	/**
	 * Same value as DC_RATIO_NOEXIST, so a check for either constant accepts a 1030 meant for the
	 * other.
	 */
	public static final int  DK_PHONENUMBER_REBIND = 1030;
	public static final int  DK_PHONENUMBER_INCONSISTENT = 1031;
	public static final int  DK_PHONENUMBER_HAD_BIND = 1032;//已经绑定其它手机或者重复绑定
	
	public static final int  DK_WELFARE_AGAIN= 1089;//领取太多次
	public static final int  DK_WELFARE_PASSED= 1091;//领取过期
	
	public static final int  DK_BADPWD= 1003;//密码错误
	public static final int  DK_BADPARAM= 1005;//参数错误
	public static final int DK_VERIFYCODE_TIMEOUT = 1008;
	public static final int DK_NET_GENER_ERROR = 1001;
	public static final int DK_NET_DATA_ERROR = 1000;
	public static final int DK_NEEDLOGIN = 1004;
	public static final int  DK_JSON_PARSER_ERROR = 1017;
	public static final int DK_ERROR_CHARGE_NEED_INITCHECK = 1018;
	public static final int DK_NET_TIME_OUT = 504;
	public static final int DK_ERROR_CHARGE_NEEDLOGIN = 1019;
	
	public static final int DK_ALIPAY_PROCESS_SUCCESS =9000;//处理刷卡成功
	public static final int DK_ALIPAY_SYSTEM_ERROR =4000;//系统错误
	public static final int DK_PLATFORM_SUCCESS=2001;//成功注册adp账号
	public static final int DK_PLATFORM_ERROR_SERVER_FAIL = 2002;//用户注册服务端错误
	public static final int DK_PLATFORM_ERROR_PERMISSION_FORBID = 2003;//APP无权限做某事
	public static final int DK_PLATFORM_ERROR_APP_NOT_EXIST = 1012;//APP_ID不存在
	public static final int DK_PLATFORM_ERROR_USER_NOT_EXIST =2004;//USER_ID不存在
	
	public static final int DK_ERROR_RELOGIN = 8888;//收到sessionabout重登录	
	
}
