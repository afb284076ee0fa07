// Stand-in for the payment app client library's ISmartconnectService (not served here), written by hand in the shape
// of AIDL output: the payment app's bound service; each request takes JSON and answers through a listener.
package cn.dorvovan.smartconnect;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.dorvovan.smartconnect.listener.IStateResultListener;
import cn.dorvovan.smartconnect.listener.ITransactionRegisterListener;
import cn.dorvovan.smartconnect.listener.ITransactionResultListener;

public interface ISmartconnectService extends IInterface {
    /** Registers a new transaction; the listener gets a RegisterResultV2Entity as JSON. */
    void transactionRegisterV2(String json, ITransactionRegisterListener listener) throws RemoteException;

    /** Runs the transaction described by a TransactionRequestV2Entity as JSON; the listener gets a TransactionResultV2Entity as JSON. */
    void transactionRequestV2(String json, ITransactionResultListener listener) throws RemoteException;

    /** Asks for the state of a transaction id; the listener gets a StateResultEntity as JSON. */
    void stateRequest(String transactionId, IStateResultListener listener) throws RemoteException;

    abstract class Stub extends Binder implements ISmartconnectService {
        private static final String DESCRIPTOR = "cn.dorvovan.smartconnect.ISmartconnectService";
        static final int TRANSACTION_transactionRegisterV2 = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_transactionRequestV2 = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_stateRequest = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISmartconnectService asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISmartconnectService)
                return (ISmartconnectService) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_transactionRegisterV2:
                    data.enforceInterface(DESCRIPTOR);
                    transactionRegisterV2(data.readString(),
                            ITransactionRegisterListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_transactionRequestV2:
                    data.enforceInterface(DESCRIPTOR);
                    transactionRequestV2(data.readString(),
                            ITransactionResultListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stateRequest:
                    data.enforceInterface(DESCRIPTOR);
                    stateRequest(data.readString(), IStateResultListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISmartconnectService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, String text, IInterface listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(text);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void transactionRegisterV2(String json, ITransactionRegisterListener listener) throws RemoteException {
                call(TRANSACTION_transactionRegisterV2, json, listener);
            }

            @Override
            public void transactionRequestV2(String json, ITransactionResultListener listener) throws RemoteException {
                call(TRANSACTION_transactionRequestV2, json, listener);
            }

            @Override
            public void stateRequest(String transactionId, IStateResultListener listener) throws RemoteException {
                call(TRANSACTION_stateRequest, transactionId, listener);
            }
        }
    }
}
