/*
 * Receives one payment task's outcome: a transaction result, a state result, or an error.
 */
package cz.garbevio.sdclient.utils.globalpayments;

import cn.dorvovan.smartconnect.model.StateResultEntity;
import cn.dorvovan.smartconnect.model.TransactionResultV2Entity;

interface PaymentCallback {
    void onTransactionDone(TransactionResultV2Entity result);

    void onGetState(StateResultEntity result);

    void onError(ErrorData error);
}
