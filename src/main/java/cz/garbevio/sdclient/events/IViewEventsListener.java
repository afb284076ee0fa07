/*
 * Callbacks raised by built views, implemented by the Context handed to ViewBuilderFactory:
 * control actions, payment requests, image picking and scanning.
 */
package cz.garbevio.sdclient.events;

import cz.garbevio.sdclient.utils.globalpayments.PaymentOperationRequest;

public interface IViewEventsListener {
    void onViewAction(int ID);
    void startPaymentRequest(PaymentOperationRequest request, int resultCode);
    void takeFromCamerOrPickFromGalleryImageEvent();
    void startScannerActivity();
}
