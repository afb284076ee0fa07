// Stand-in for the payment app client library's TransactionResultEntity (not served here): the transaction result of the older, non-JSON callback, which this app does not use.
package cn.dorvovan.smartconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionResultEntity implements Parcelable {
    public static final Creator<TransactionResultEntity> CREATOR = new Creator<TransactionResultEntity>() {
        @Override
        public TransactionResultEntity createFromParcel(Parcel in) {
            return new TransactionResultEntity();
        }

        @Override
        public TransactionResultEntity[] newArray(int size) {
            return new TransactionResultEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
