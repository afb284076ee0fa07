// Stand-in for the payment app client library's StateResultEntity (not served here): the state of one transaction, sent as JSON.
package cn.dorvovan.smartconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StateResultEntity implements Parcelable {
    private int resultCode;
    private String responseMessage;
    private String transactionId;
    private String transactionState;

    public StateResultEntity() {
    }

    public StateResultEntity(int resultCode, String responseMessage, String transactionId, String transactionState) {
        this.resultCode = resultCode;
        this.responseMessage = responseMessage;
        this.transactionId = transactionId;
        this.transactionState = transactionState;
    }

    public String getTransactionState() {
        return transactionState;
    }

    public static final Creator<StateResultEntity> CREATOR = new Creator<StateResultEntity>() {
        @Override
        public StateResultEntity createFromParcel(Parcel in) {
            return new StateResultEntity(in.readInt(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public StateResultEntity[] newArray(int size) {
            return new StateResultEntity[size];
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
        dest.writeString(transactionState);
    }
}
