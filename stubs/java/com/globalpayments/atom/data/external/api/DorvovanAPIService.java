// Stand-in for the payment terminal app (package com.globalpayments.atom, not available here): its bound service
// DorvovanAPIService, which utils/globalpayments binds and calls through ISmartconnectService. It registers
// transactions and answers a sale for a registered id with a result built from the request (amount, reference);
// the card is this stand-in's test card. Under Robolectric a test "installs" the package and hands this binder to
// bindService (ShadowPackageManager, ShadowApplication.setComponentNameAndServiceForBindService).
package com.globalpayments.atom.data.external.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import cn.dorvovan.smartconnect.ISmartconnectService;
import cn.dorvovan.smartconnect.listener.IStateResultListener;
import cn.dorvovan.smartconnect.listener.ITransactionRegisterListener;
import cn.dorvovan.smartconnect.listener.ITransactionResultListener;
import cn.dorvovan.smartconnect.model.RegisterResultV2Entity;
import cn.dorvovan.smartconnect.model.StateResultEntity;
import cn.dorvovan.smartconnect.model.TransactionRequestV2Entity;
import cn.dorvovan.smartconnect.model.TransactionResultV2Entity;

import com.google.gson.Gson;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DorvovanAPIService extends Service {
    private static final String TEST_CARD = "************0119";
    private final Gson gson = new Gson();
    /** Transaction id -> its state: REGISTERED until a sale on it, then APPROVED or DECLINED. */
    private final Map<String, StateResultEntity> transactions = new ConcurrentHashMap<>();

    private final ISmartconnectService.Stub binder = new ISmartconnectService.Stub() {
        @Override
        public void transactionRegisterV2(String json, ITransactionRegisterListener listener) throws RemoteException {
            String id = UUID.randomUUID().toString();
            transactions.put(id, new StateResultEntity(0, "Registrováno", id, "REGISTERED"));
            listener.onRegisterV2Result(gson.toJson(new RegisterResultV2Entity(0, "OK", id)));
        }

        @Override
        public void transactionRequestV2(String json, ITransactionResultListener listener) throws RemoteException {
            TransactionRequestV2Entity sale = gson.fromJson(json, TransactionRequestV2Entity.class);
            String id = sale.getTransactionID();
            StateResultEntity state = id == null ? null : transactions.get(id);
            boolean open = state != null && "REGISTERED".equals(state.getTransactionState());
            String amount = String.format("%d.%02d", sale.getAmount() / 100, Math.abs(sale.getAmount() % 100));
            TransactionResultV2Entity result;
            if (!open) {
                result = new TransactionResultV2Entity(2, "Neplatná transakce " + id, id, null, null);
            } else if (sale.getAmount() <= 0) {
                result = new TransactionResultV2Entity(1, "Zamítnuto: částka " + amount, id, null, null);
            } else {
                String approval = String.format("%06d", Math.floorMod((id + sale.getAmount()).hashCode(), 1000000));
                result = new TransactionResultV2Entity(0, "Schváleno " + amount + ", " + sale.getOriginReferenceNum(), id,
                        approval, TEST_CARD);
            }
            if (open) {
                transactions.put(id, new StateResultEntity(result.getResultCode(), result.getResponseMessage(), id,
                        result.getResultCode() == 0 ? "APPROVED" : "DECLINED"));
            }
            listener.onTransactionV2Result(gson.toJson(result));
        }

        @Override
        public void stateRequest(String transactionId, IStateResultListener listener) throws RemoteException {
            StateResultEntity state = transactionId == null ? null : transactions.get(transactionId);
            listener.onStateResult(gson.toJson(state != null ? state
                    : new StateResultEntity(2, "Neznámá transakce " + transactionId, transactionId, null)));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
