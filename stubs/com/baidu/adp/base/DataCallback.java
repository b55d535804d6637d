/* Stand-in for Baidu's adp library (outside code): a callback that receives one result. */
package com.baidu.adp.base;

public abstract class DataCallback {
    public abstract void onResult(Object obj);
}
