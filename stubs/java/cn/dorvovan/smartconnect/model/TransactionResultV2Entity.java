// Stand-in for the payment app client library's TransactionResultV2Entity (not served here): the outcome of a sale, sent as JSON;
// result code 0 means approved.
package cn.dorvovan.smartconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionResultV2Entity implements Parcelable {
    private int resultCode;
    private String responseMessage;
    private String transactionId;
    private String approvalCode;
    private String maskedCardNumber;

    public TransactionResultV2Entity() {
    }

    public TransactionResultV2Entity(int resultCode, String responseMessage, String transactionId,
                                     String approvalCode, String maskedCardNumber) {
        this.resultCode = resultCode;
        this.responseMessage = responseMessage;
        this.transactionId = transactionId;
        this.approvalCode = approvalCode;
        this.maskedCardNumber = maskedCardNumber;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getApprovalCode() {
        return approvalCode;
    }

    public String getMaskedCardNumber() {
        return maskedCardNumber;
    }

    public static final Creator<TransactionResultV2Entity> CREATOR = new Creator<TransactionResultV2Entity>() {
        @Override
        public TransactionResultV2Entity createFromParcel(Parcel in) {
            return new TransactionResultV2Entity(in.readInt(), in.readString(), in.readString(), in.readString(),
                    in.readString());
        }

        @Override
        public TransactionResultV2Entity[] newArray(int size) {
            return new TransactionResultV2Entity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeString(responseMessage);
        dest.writeString(transactionId);
        dest.writeString(approvalCode);
        dest.writeString(maskedCardNumber);
    }
}
