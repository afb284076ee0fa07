// Stand-in for the payment app client library's RegisterResultEntity (not served here): the register result of the older, non-JSON callback, which this app does not use.
package cn.dorvovan.smartconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterResultEntity implements Parcelable {
    public static final Creator<RegisterResultEntity> CREATOR = new Creator<RegisterResultEntity>() {
        @Override
        public RegisterResultEntity createFromParcel(Parcel in) {
            return new RegisterResultEntity();
        }

        @Override
        public RegisterResultEntity[] newArray(int size) {
            return new RegisterResultEntity[size];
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
