// Stand-in for the payment app client library's RegisterResultV2Entity (not served here): the answer to registering a transaction,
// sent as JSON; result code 0 means the transaction id is valid.
package cn.dorvovan.smartconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterResultV2Entity implements Parcelable {
    private int resultCode;
    private String responseMessage;
    private String transactionId;

    public RegisterResultV2Entity() {
    }

    public RegisterResultV2Entity(int resultCode, String responseMessage, String transactionId) {
        this.resultCode = resultCode;
        this.responseMessage = responseMessage;
        this.transactionId = transactionId;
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

    public static final Creator<RegisterResultV2Entity> CREATOR = new Creator<RegisterResultV2Entity>() {
        @Override
        public RegisterResultV2Entity createFromParcel(Parcel in) {
            return new RegisterResultV2Entity(in.readInt(), in.readString(), in.readString());
        }

        @Override
        public RegisterResultV2Entity[] newArray(int size) {
            return new RegisterResultV2Entity[size];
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
    }
}
