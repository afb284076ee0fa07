/*
 * Runs one sale through the bound payment service in two remote steps. Once the service is ready,
 * it registers a transaction. A zero result code leads to a sale request, built from the caller's
 * PaymentOperationRequest and the returned transaction id, which is then submitted. The sale reply
 * is parsed and handed to the callback. The caught failures along the way are reported through the
 * callback and unbind the service, and so does the finished sale.
 */
package cz.garbevio.sdclient.utils.globalpayments;

import android.content.Context;
import android.os.RemoteException;

import cn.dorvovan.smartconnect.ISmartconnectService;
import cn.dorvovan.smartconnect.listener.ITransactionRegisterListener;
import cn.dorvovan.smartconnect.listener.ITransactionResultListener;
import cn.dorvovan.smartconnect.model.ClientInfoEntity;
import cn.dorvovan.smartconnect.model.ReceiptType;
import cn.dorvovan.smartconnect.model.RegisterEntity;
import cn.dorvovan.smartconnect.model.RegisterResultEntity;
import cn.dorvovan.smartconnect.model.RegisterResultV2Entity;
import cn.dorvovan.smartconnect.model.TransactionRequestRedirectInfoEntity;
import cn.dorvovan.smartconnect.model.TransactionRequestV2Entity;
import cn.dorvovan.smartconnect.model.TransactionResultEntity;
import cn.dorvovan.smartconnect.model.TransactionResultV2Entity;
import cn.dorvovan.smartconnect.model.UserContactEntity;

import com.google.gson.Gson;

class PaymentOperation extends BasePaymentTask {
    private final PaymentOperationRequest request;
    private final PaymentCallback callback;


    public PaymentOperation(Context context, PaymentOperationRequest request, PaymentCallback callback) {
        super(context);
        this.request = request;
        this.callback = callback;
    }

    @Override
    protected void onServiceReady(ISmartconnectService service) {
        // The parameter is ignored here, because registerTransaction uses the field that the base
        // class set just before this call.
        registerTransaction();
    }

    @Override
    protected void onError(ErrorData error) {
        callback.onError(error);
    }


    private void registerTransaction() {
        try {
            // An empty RegisterEntity is sent as JSON. This local variable hides the request
            // field, which this method does not need.
            RegisterEntity request = new RegisterEntity();
            String jsonRequest = new Gson().toJson(request);
            // The reply arrives later through the listener. Only the V2 JSON callback moves the
            // flow forward.
            service.transactionRegisterV2(jsonRequest, new ITransactionRegisterListener.Stub() {
                @Override
                public void onRegisterResult(RegisterResultEntity resultEntity) throws RemoteException {
                    //not used.
                }

                @Override
                public void onRegisterV2Result(String json) {
                    handleRegisterResult(json);
                }
            });
        } catch (Exception e) {
            // A failing remote call is reported as -10 with the exception's message, and the
            // binding is released so it does not stay open with nothing pending.
            callback.onError(new ErrorData(-10, e.getMessage()));
            unbindService();
        }
    }


    private void handleRegisterResult(String json) {
        RegisterResultV2Entity result = new Gson().fromJson(json, RegisterResultV2Entity.class);
                // A non-zero register code is passed on as the error code together with the
                // service's message, and no sale is attempted.
                if (result.getResultCode() != 0) {
                    callback.onError(new ErrorData(result.getResultCode(), result.getResponseMessage()));
                    unbindService();
                    return;
                }
                try {
                    // The transaction id from registration ties the sale to the registered
                    // transaction.
                    startSale(
                            buildTransactionRequest(result.getTransactionId())
                    );
                } catch (ArithmeticException e) {
                    // An amount that is not whole hundredths: reported like other local failures.
                    callback.onError(new ErrorData(-10, e.getMessage()));
                    unbindService();
                }

    }


    private TransactionRequestV2Entity buildTransactionRequest(String transactionId) {
                // The amount is sent as a whole number of hundredths. For example, 12.5 becomes
                // 1250. longValueExact throws ArithmeticException for more than two decimals, such
                // as 1.005, which handleRegisterResult reports as error -10.
                TransactionRequestV2Entity sale = new TransactionRequestV2Entity();
                sale.setTransactionID(transactionId);
                // amount in hundredths
                sale.setAmount(request.getAmount().movePointRight(2).longValueExact());
                sale.setTransactionType(request.getTransactionType());
                sale.setPaymentMethod(request.getPaymentMethod());
                sale.setOriginReferenceNum(request.getDescription());
        // Contact details are attached only when an email or a phone number is present. The other
        // value may still be null inside the contact.
        if (request.getEmail()!=null || request.getSms()!=null){
            UserContactEntity userContact = new UserContactEntity();
            userContact.setEmail(request.getEmail());
            userContact.setPhone(request.getSms());
            ClientInfoEntity clientInfo = new ClientInfoEntity();
            clientInfo.setContact(userContact);
            sale.setClientInfo(clientInfo);
        }

                // Redirect info
                TransactionRequestRedirectInfoEntity redirectInfo = new TransactionRequestRedirectInfoEntity();
                // The redirect names the payment package together with this class's fully
                // qualified name.
                redirectInfo.setPackageName("com.globalpayments.atom");
                redirectInfo.setClazz(PaymentOperation.class.getName());
                sale.setRedirectInfo(redirectInfo);

                // Printing settings
                sale.setPrintByPaymentApp(true);
                // The payment app itself prints the receipt, and a printed receipt is requested.
                sale.setPreferableReceiptType(ReceiptType.PRINT);

                return sale;
    }


    private void startSale(TransactionRequestV2Entity saleRequest) {
        try {
            // The sale is serialized to JSON, and its outcome comes back through
            // onTransactionV2Result.
            String saleRequestJson = new Gson().toJson(saleRequest);
            service.transactionRequestV2(saleRequestJson, new ITransactionResultListener.Stub() {
                @Override
                public void onTransactionResult(TransactionResultEntity transactionResultEntity) throws RemoteException {
                    //not used
                }

                @Override
                public void onTransactionV2Result(String json) {
                    handlePaymentResult(json);
                }
            });
        } catch (Exception e) {
            // A failure while submitting reports -10 and unbinds, because no result will follow.
            callback.onError(new ErrorData(-10, e.getMessage()));
            unbindService();
        }
    }

    private void handlePaymentResult(String json) {
        try {
            // A parse failure is reported as error -10 instead of a result. The finally block
            // unbinds on both paths, which ends the operation.
            TransactionResultV2Entity result = new Gson().fromJson(json, TransactionResultV2Entity.class);
            callback.onTransactionDone(result);
    } catch (Exception e) {
            callback.onError(new ErrorData(-10, e.getMessage()));
        } finally {
    unbindService();
}
}


}
