/*
 * Runs one of three deferred actions chosen by kind. The view-model constructor sets kind 2: check
 * that the payment application is installed, then bind to its external API service, or report an
 * error to the view model's result handler. The other constructor's kinds 0 and 1 feed a result
 * registry. Kind 1 reports a cancelled intent-sender request with its exception, and kind 0
 * delivers a result to the callback registered for the request code.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PaymentTask implements Runnable {

    /**
     * The type depends on kind: PaymentRequest for 2, IntentSender.SendIntentException for 1,
     * DecodeResultCallback for 0.
     */
    public final Object payload;
    public final byte kind;
    public final int requestCode;
    public final Object owner;

    public PaymentTask(ac registry, int requestCode, Object callback, byte kind) {
        this.kind = kind;
        this.owner = registry;
        this.requestCode = requestCode;
        this.payload = callback;
    }

    public PaymentTask(MainViewModel viewModel, PaymentRequest request, int requestCode) {
        this.kind = 2;
        this.owner = viewModel;
        this.payload = request;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Reached for kind 2 and for any kind besides 0 and 1.
            default:
                MainViewModel viewModel = (MainViewModel) this.owner;
                PaymentRequest request = (PaymentRequest) this.payload;
                Context context = viewModel.context;
                DecodeResultCallback callback = new DecodeResultCallback();
                callback.owner = viewModel;
                // The callback's owner is the view model, and the error branch below reaches the
                // result handler through it.
                ServiceBinder binder = new ServiceBinder(context, request, callback);
                Context ctx = binder.context;
                PackageInfo info;
                try {
                    // getPackageInfo throws when the package is missing; the catch maps that case
                    // to null for the check below.
                    info = ctx.getPackageManager().getPackageInfo("com.globalpayments.atom", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    info = null;
                }
                if (info == null) {
                    PaymentError error = new PaymentError(-100, "Platební aplikace není nainstalována");
                    MainViewModel vm = (MainViewModel) binder.callback.owner;
                    vm.resultHandler.deliver(new ErrorResult(error));
                } else if (!binder.bound) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.globalpayments.atom",
                            "com.globalpayments.atom.data.external.api.DorvovanAPIService"));
                    binder.bound = ctx.bindService(intent, binder.connection, 513);
                }

                return;
            case 0:
            case 1:
                // Kind 0 shares this case; kind 1 is handled here and returns.
                if (this.kind != 0) {
                    ResultRegistry registry = (ac) this.owner;
                    int requestCode = this.requestCode;
                    IntentSender.SendIntentException exception = (IntentSender.SendIntentException) this.payload;
                    // Reports RESULT_CANCELED under the androidx intent-sender request action,
                    // with the exception attached as an extra.
                    registry.dispatchResult(requestCode, Activity.RESULT_CANCELED,
                            new Intent()
                                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                                    .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception));

                    return;
                }

                // Deliver the result to its registered callback, or keep it pending until one is registered.
                ResultRegistry pendingRegistry = (ac) this.owner;
                // The delivered result is the DecodeResultCallback's owner, not the callback
                // itself.
                Object result = ((DecodeResultCallback) this.payload).owner;
                String key = (String) pendingRegistry.requestCodeToKey.get(this.requestCode);
                // An unmapped request code delivers nothing.
                if (key != null) {
                    CallbackAndContract entry = (CallbackAndContract) pendingRegistry.keyToCallback.get(key);
                    // Without a callback, the result is parked in parsedPendingResults under the key,
                    // replacing any pendingResults entry for it.
                    if (entry == null || entry.callback == null) {
                        pendingRegistry.pendingResults.remove(key);
                        pendingRegistry.parsedPendingResults.put(key, result);
                    } else {
                        ActivityResultCallback resultCallback = entry.callback;
                        // The callback fires only if the key was still in launchedKeys; otherwise the
                        // result is dropped.
                        if (pendingRegistry.launchedKeys.remove(key)) {
                            resultCallback.onActivityResult(result);
                        }
                    }
                }
        }
    }
}
