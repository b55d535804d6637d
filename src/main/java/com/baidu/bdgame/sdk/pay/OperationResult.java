/*
 * Plain result holder whose type and state start at -1 and whose message and code start as empty
 * strings until filled.
 */
package com.baidu.bdgame.sdk.pay;

public class OperationResult {
    public int type = -1;
    public int state = -1;
    public String message = "";
    public String code = "";
}
