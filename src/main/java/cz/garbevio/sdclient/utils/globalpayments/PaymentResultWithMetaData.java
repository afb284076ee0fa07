/*
 * Pairs a finished transaction result with the exitObjId that the caller passed to
 * PaymentViewModel.startPayment, so the caller's id comes back together with the outcome.
 */
package cz.garbevio.sdclient.utils.globalpayments;

import cn.dorvovan.smartconnect.model.TransactionResultV2Entity;

public class PaymentResultWithMetaData {
    private final TransactionResultV2Entity result;
    private final int exitObjId;

    public PaymentResultWithMetaData(TransactionResultV2Entity result, int exitObjId) {
        this.result = result;
        this.exitObjId = exitObjId;
    }

    public TransactionResultV2Entity getResult() {
        return result;
    }

    public int getExitObjId() {
        return exitObjId;
    }
}
