// Stand-in for the payment app client library's RegisterEntity (not served here): the (empty) request to register a transaction, sent as JSON.
package cn.dorvovan.smartconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterEntity implements Parcelable {
    public static final Creator<RegisterEntity> CREATOR = new Creator<RegisterEntity>() {
        @Override
        public RegisterEntity createFromParcel(Parcel in) {
            return new RegisterEntity();
        }

        @Override
        public RegisterEntity[] newArray(int size) {
            return new RegisterEntity[size];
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
