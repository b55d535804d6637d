/*
 * Defines a binder interface with three int-returning calls and the two sides that carry them
 * across processes. The Proxy writes an interface token and the arguments into a Parcel and sends
 * it with a fixed transaction code. The Stub's onTransact checks the token, reads the arguments in
 * the same order, calls the subclass's method and writes back a no-exception marker and the int
 * result. Both sides must agree on DESCRIPTOR, the transaction codes and the argument order.
 */
package com.bridetra.userservice.aidl;

public interface IDKUserService extends android.os.IInterface {
  /**
   * 服务端实现的Stub类，负责分发客户端的调用
   */
  public static abstract class Stub extends android.os.Binder implements com.bridetra.userservice.aidl.IDKUserService {
	private static final java.lang.String DESCRIPTOR = "com.bridetra.game.helper.ex.uservice.IDKUserService";

    /**
     * Returns null for a null binder, the binder's own local implementation when it reports one
     * under DESCRIPTOR, and otherwise a Proxy that forwards every call through the binder.
     */
    public static com.bridetra.userservice.aidl.IDKUserService asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof com.bridetra.userservice.aidl.IDKUserService))) {
        return ((com.bridetra.userservice.aidl.IDKUserService) iin);
      }
      return new com.bridetra.userservice.aidl.IDKUserService.Stub.Proxy(obj);
    }

    @Override
	public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION:
          // Answers the framework's interface query with the descriptor string.
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_invokeWithStrings:
          // Throws SecurityException when the caller's token differs from DESCRIPTOR.
          data.enforceInterface(DESCRIPTOR);
          java.lang.String description;
          // Reads description before message, matching the write order in Proxy.invokeWithStrings.
          description = data.readString();
          java.lang.String message;
          message = data.readString();
          int result = this.invokeWithStrings(description, message);
          reply.writeNoException();
          reply.writeInt(result);
          return true;
        case TRANSACTION_getStatus:
          data.enforceInterface(DESCRIPTOR);
          int status = getStatus();
          reply.writeNoException();
          reply.writeInt(status);
          return true;
        case TRANSACTION_invokeWithCode:
          data.enforceInterface(DESCRIPTOR);
          int code1;
          code1 = data.readInt();
          java.lang.String value;
          value = data.readString();
          int state = this.invokeWithCode(code1, value);//调用在Service里实现的方法，返回值为 state
          reply.writeNoException();
          reply.writeInt(state);
          return true;
      }
      // Any other code goes to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }
    
    /**
    * 客户端代理，通过IBinder调用远程服务
    */
    static class Proxy implements com.bridetra.userservice.aidl.IDKUserService {
      private android.os.IBinder mRemote;
      
      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
	public android.os.IBinder asBinder() {
        return mRemote;
      }

      @Override
	public int invokeWithStrings(java.lang.String description, java.lang.String message) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        int rc;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(description);
          data.writeString(message);
          // Flags 0 makes the call synchronous, blocking until the remote side replies.
          mRemote.transact(Stub.TRANSACTION_invokeWithStrings, data, reply, 0);
          // Rethrows any exception the remote side wrote, before the result is read.
          reply.readException();
          rc = reply.readInt();
        } finally {
          // Both parcels return to the pool in finally, even when transact or readException
          // throws, so they must not be used afterwards.
          reply.recycle();
          data.recycle();
        }
        return rc;
      }

      @Override
	public int getStatus() throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        int rc;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getStatus, data, reply, 0);
          reply.readException();
          rc = reply.readInt();
        } finally {
          reply.recycle();
          data.recycle();
        }
        return rc;
      }

      @Override
	public int invokeWithCode(int code, java.lang.String value) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        int rc;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(code);
          // Writes the code and then the value, the order in which onTransact reads them.
          data.writeString(value);
          mRemote.transact(Stub.TRANSACTION_invokeWithCode, data, reply, 0);
          reply.readException();
          rc = reply.readInt();
        } finally {
          reply.recycle();
          data.recycle();
        }
        return rc;
      }
    }

    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION, and a peer that numbers them differently
     * would dispatch calls to the wrong method.
     */
    static final int TRANSACTION_invokeWithStrings = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_invokeWithCode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
  }

  public int getStatus() throws android.os.RemoteException;

  public int invokeWithCode(int code, java.lang.String value) throws android.os.RemoteException;

  public int invokeWithStrings(java.lang.String description, java.lang.String message) throws android.os.RemoteException;
}
