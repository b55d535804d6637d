/*
 * Declares the consecutive integer constants 19 through 39; as interface fields they are
 * implicitly public, static and final, and are reachable by implementing classes or by qualified
 * name.
 */
package com.baidu.bdgame.sdk.pay;

public interface RequestCodes {
	static final int CODE_19 = 19;
	static final int CODE_20 = 20;
	static final int CODE_21 = 21;
	static final int CODE_22 = 22;
	static final int CODE_23 = 23;
	static final int CODE_24 = 24;
	static final int CODE_25 = 25;
	static final int CODE_26 = 26;
	static final int CODE_27 = 27;
	static final int CODE_28 = 28;
	static final int CODE_29 = 29;
	static final int CODE_30 = 30;
	static final int CODE_31 = 31;
	static final int CODE_32 = 32;
	static final int CODE_33 = 33;
	static final int CODE_34 = 34;
	static final int CODE_35 = 35;
	static final int CODE_36 = 36;
	static final int CODE_37 = 37;
	static final int CODE_38 = 38;
	static final int CODE_39 = 39;
}
