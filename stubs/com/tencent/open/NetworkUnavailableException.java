/* Stand-in for the Tencent Open SDK (com.tencent.open, outside code): the exception type its request listeners name. */
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
    public NetworkUnavailableException(String message) {
        super(message);
    }
}
