// Stand-in for the payment app client library's TransactionRequestV2Entity (not served here): a sale for a registered transaction
// id, sent as JSON; the amount is in hundredths of the currency unit.
package cn.dorvovan.smartconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionRequestV2Entity implements Parcelable {
    private String transactionID;
    private long amount;
    private String transactionType;
    private String paymentMethod;
    private String originReferenceNum;
    private ClientInfoEntity clientInfo;
    private TransactionRequestRedirectInfoEntity redirectInfo;
    private boolean printByPaymentApp;
    private ReceiptType preferableReceiptType;

    public TransactionRequestV2Entity() {
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getOriginReferenceNum() {
        return originReferenceNum;
    }

    public void setOriginReferenceNum(String originReferenceNum) {
        this.originReferenceNum = originReferenceNum;
    }

    public void setClientInfo(ClientInfoEntity clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setRedirectInfo(TransactionRequestRedirectInfoEntity redirectInfo) {
        this.redirectInfo = redirectInfo;
    }

    public void setPrintByPaymentApp(boolean printByPaymentApp) {
        this.printByPaymentApp = printByPaymentApp;
    }

    public void setPreferableReceiptType(ReceiptType preferableReceiptType) {
        this.preferableReceiptType = preferableReceiptType;
    }

    public static final Creator<TransactionRequestV2Entity> CREATOR = new Creator<TransactionRequestV2Entity>() {
        @Override
        public TransactionRequestV2Entity createFromParcel(Parcel in) {
            TransactionRequestV2Entity entity = new TransactionRequestV2Entity();
            entity.transactionID = in.readString();
            entity.amount = in.readLong();
            entity.transactionType = in.readString();
            entity.paymentMethod = in.readString();
            entity.originReferenceNum = in.readString();
            entity.clientInfo = in.readInt() != 0 ? ClientInfoEntity.CREATOR.createFromParcel(in) : null;
            entity.redirectInfo = in.readInt() != 0 ? TransactionRequestRedirectInfoEntity.CREATOR.createFromParcel(in) : null;
            entity.printByPaymentApp = in.readInt() != 0;
            String receiptType = in.readString();
            entity.preferableReceiptType = receiptType != null ? ReceiptType.valueOf(receiptType) : null;
            return entity;
        }

        @Override
        public TransactionRequestV2Entity[] newArray(int size) {
            return new TransactionRequestV2Entity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionID);
        dest.writeLong(amount);
        dest.writeString(transactionType);
        dest.writeString(paymentMethod);
        dest.writeString(originReferenceNum);
        if (clientInfo != null) {
            dest.writeInt(1);
            clientInfo.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
        if (redirectInfo != null) {
            dest.writeInt(1);
            redirectInfo.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(printByPaymentApp ? 1 : 0);
        dest.writeString(preferableReceiptType != null ? preferableReceiptType.name() : null);
    }
}
