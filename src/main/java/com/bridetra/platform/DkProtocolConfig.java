/*
 * Defines function codes in blocks of one hundred, one block per feature. Each block has a begin
 * and an end bound and a single function code one above its begin. For example, FUNCTION_LOGIN is
 * 1001, inside 1000 to 1100, and FUNCTION_SECURITYUP is 8001, inside 8000 to 8100. The blocks do
 * not overlap, so the block a code falls in tells which feature it belongs to.
 */
package com.bridetra.platform;

import com.bridetra.platform.util.DkNoProguard;

public class DkProtocolConfig implements DkNoProguard{
	public static final int USER_FUNCTION_Begin = 1000;
	public static final int USER_FUNCTION_End = 1100;
	public static final int FUNCTION_LOGIN = 1001;
	
	public static final int Pay_FUNCTION_Begin = 2000;
	public static final int Pay_FUNCTION_End = 2100;
	public static final int FUNCTION_Pay = 2001;

	public static final int PREFECTURE_FUNCTION_BEGIN =3000;
	public static final int PREFECTURE_FUNCTION_END = 3100;
	public static final int FUNCTION_PREFECTURE = 3001;
	
	public static final int CUSTOMER_FUNCTION_BEGIN =4000;
	public static final int CUSTOMER_FUNCTION_END = 4100;
	public static final int FUNCTION_CUSTOMER = 4001;
	
	public static final int ACCOUNT_FUNCTION_BEGIN =5000;
	public static final int ACCOUNT_FUNCTION_END = 5100;
	public static final int FUNCTION_ACCOUNT = 5001;
	
	public static final int GIFTS_FUNCTION_BEGIN =6000;
	public static final int GIFTS_FUNCTION_END = 6100;
	public static final int FUNCTION_GIFTS = 6001;
	
	public static final int MESSAGES_FUNCTION_BEGIN = 7000;
	public static final int MESSAGES_FUNCTION_END = 7100;
	public static final int FUNCTION_MESSAGES = 7001;
	
	public static final int SECURITYUP_FUNCTION_BEGIN = 8000;
	public static final int SECURITYUP_FUNCTION_END = 8100;
	public static final int FUNCTION_SECURITYUP = 8001;
	
}
