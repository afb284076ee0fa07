/*
 * Lets the UI start payments and state queries and observe their outcomes. Each request builds a
 * task and starts it on a single background thread. The task's callbacks wrap results and errors
 * in Event objects and set them on three LiveData streams, posting to the main thread first.
 * Payment results carry the caller's exitObjId back with them. When the view model is cleared, the
 * executor is shut down.
 */
package cz.garbevio.sdclient.utils.globalpayments;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.dorvovan.smartconnect.model.StateResultEntity;
import cn.dorvovan.smartconnect.model.TransactionResultV2Entity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PaymentViewModel extends AndroidViewModel {
    private final Context appContext;
    /**
     * With a single thread, task starts run in submission order. Callbacks can later arrive on
     * other threads, which is why every outcome is posted through mainHandler.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Outcomes are set on the main thread one by one, so each reaches the observers; postValue
     * would keep only the last of several that arrive before the main thread runs.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final MutableLiveData<Event<PaymentResultWithMetaData>> paymentResultLiveData = new MutableLiveData<>();
    private final MutableLiveData<Event<StateResultEntity>> stateResultLiveData = new MutableLiveData<>();
    /**
     * Errors from payment and from state requests share this one stream.
     */
    private final MutableLiveData<Event<ErrorData>> errorLiveData = new MutableLiveData<>();

    public PaymentViewModel(Application application) {
        super(application);
        // The application context outlives any screen, so tasks bound from it don't hold on to an
        // activity.
        appContext = application.getApplicationContext();
    }

    public LiveData<Event<PaymentResultWithMetaData>> getPaymentResult() {
        return paymentResultLiveData;
    }

    public LiveData<Event<StateResultEntity>> getStateResult() {
        return stateResultLiveData;
    }

    public LiveData<Event<ErrorData>> getError() {
        return errorLiveData;
    }

    public void startPayment(PaymentOperationRequest request,int exitObjId) {
        // exitObjId is captured here. For example, startPayment(req, 7) later emits a result whose
        // getExitObjId returns 7.
        executor.execute(() -> new PaymentOperation(appContext, request, new PaymentCallback() {
            @Override
            public void onTransactionDone(TransactionResultV2Entity result) {
                PaymentResultWithMetaData resultWithMetaData = new PaymentResultWithMetaData(result,exitObjId);
                mainHandler.post(() -> paymentResultLiveData.setValue(new Event<>(resultWithMetaData)));
            }

            @Override
            public void onGetState(StateResultEntity result) {
                // Not used here
            }

            @Override
            public void onError(ErrorData error) {
                mainHandler.post(() -> errorLiveData.setValue(new Event<>(error)));
            }
        }).start());
    }

    public void requestState(String transactionId) {
        executor.execute(() -> new PaymentState(appContext, transactionId, new PaymentCallback() {
            @Override
            public void onTransactionDone(TransactionResultV2Entity result) {
                //not used.
            }

            @Override
            public void onGetState(StateResultEntity result) {
                // Each state reply becomes its own Event, set on the main thread.
                mainHandler.post(() -> stateResultLiveData.setValue(new Event<>(result)));
            }

            @Override
            public void onError(ErrorData error) {
                mainHandler.post(() -> errorLiveData.setValue(new Event<>(error)));
            }
        }).start());
    }

    @Override
    protected void onCleared() {
        // shutdownNow discards any queued task starts that have not run yet.
        executor.shutdownNow();
    }
}
