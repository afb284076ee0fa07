/*
 * Asks the payment service for the state of one transaction id. start binds, onServiceReady sends
 * the state request, and the JSON reply is parsed and handed to onGetState before the service is
 * unbound. A failed remote call becomes error -10 and also unbinds.
 */
package cz.garbevio.sdclient.utils.globalpayments;

import android.content.Context;

import cn.dorvovan.smartconnect.ISmartconnectService;
import cn.dorvovan.smartconnect.listener.IStateResultListener;
import cn.dorvovan.smartconnect.model.StateResultEntity;

import com.google.gson.Gson;

public class PaymentState extends BasePaymentTask {
    private final String transactionId;
    private final PaymentCallback callback;

    public PaymentState(Context context, String transactionId, PaymentCallback callback) {
        super(context);
        this.transactionId = transactionId;
        this.callback = callback;
    }

    @Override
    protected void onServiceReady(ISmartconnectService service) {
        requestState();
    }

    @Override
    protected void onError(ErrorData error) {
callback.onError(error);
    }


    private void requestState() {
        try {
            // The id is passed as given, and the reply arrives later on the listener's
            // onStateResult.
            service.stateRequest(transactionId, new IStateResultListener.Stub() {
                @Override
                public void onStateResult(String json) {
                    StateResultEntity result = new Gson().fromJson(json, StateResultEntity.class);
                    callback.onGetState(result);
                    // The unbind comes after the callback, so the service stays bound until the
                    // result has been delivered.
                    PaymentState.this.unbindService();
                }
            });
        } catch (Exception e) {
            // Reported as -10 with the exception's message, so observers see a failed call as an
            // ordinary error.
            callback.onError(new ErrorData(-10, e.getMessage()));
            unbindService();
        }
    }
}
