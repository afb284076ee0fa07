package cz.garbevio.sdclient.utils.globalpayments;

import java.math.BigDecimal;

/**
 * A card sale to send to the payment app: amount, optional receipt contact and description.
 */
public class PaymentOperationRequest {
    private final BigDecimal amount;
    /**
     * Every request from this app is a card sale.
     */
    private final String transactionType = "SALE";
    private final String paymentMethod = "CARD";
    private String email;
    private String sms;
    private String description;

    public PaymentOperationRequest(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getAmount() { return amount; }

    public String getTransactionType() { return transactionType; }

    public String getPaymentMethod() { return paymentMethod; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getSms() { return sms; }

    public void setSms(String sms) { this.sms = sms; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }
}
