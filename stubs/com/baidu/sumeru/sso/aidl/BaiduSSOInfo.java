/*
 * Stand-in for the SSO AIDL that Baidu's apps export (com.baidu.sumeru.sso.aidl): their SSO
 * service, which takes a callback and answers getInfo through it. See BaiduSSOInfoListener.
 */
package com.baidu.sumeru.sso.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BaiduSSOInfo extends IInterface {

    void registerCallback(BaiduSSOInfoListener listener) throws RemoteException;

    void unregisterCallback(BaiduSSOInfoListener listener) throws RemoteException;

    void getInfo(String param) throws RemoteException;

    abstract class Stub extends Binder implements BaiduSSOInfo {

        static final String DESCRIPTOR = "com.baidu.sumeru.sso.aidl.BaiduSSOInfo";
        static final int TRANSACTION_REGISTER = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_UNREGISTER = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_GET_INFO = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static BaiduSSOInfo asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof BaiduSSOInfo) {
                return (BaiduSSOInfo) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_REGISTER:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(BaiduSSOInfoListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_UNREGISTER:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(BaiduSSOInfoListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_GET_INFO:
                    data.enforceInterface(DESCRIPTOR);
                    getInfo(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements BaiduSSOInfo {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, IBinder binder, String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == TRANSACTION_GET_INFO) {
                        data.writeString(text);
                    } else {
                        data.writeStrongBinder(binder);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(BaiduSSOInfoListener listener) throws RemoteException {
                call(TRANSACTION_REGISTER, listener == null ? null : listener.asBinder(), null);
            }

            @Override
            public void unregisterCallback(BaiduSSOInfoListener listener) throws RemoteException {
                call(TRANSACTION_UNREGISTER, listener == null ? null : listener.asBinder(), null);
            }

            @Override
            public void getInfo(String param) throws RemoteException {
                call(TRANSACTION_GET_INFO, null, param);
            }
        }
    }
}
