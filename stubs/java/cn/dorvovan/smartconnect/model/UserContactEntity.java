// Stand-in for the payment app client library's UserContactEntity (not served here): where the payment app sends the receipt.
package cn.dorvovan.smartconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserContactEntity implements Parcelable {
    private String email;
    private String phone;

    public UserContactEntity() {
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public static final Creator<UserContactEntity> CREATOR = new Creator<UserContactEntity>() {
        @Override
        public UserContactEntity createFromParcel(Parcel in) {
            UserContactEntity entity = new UserContactEntity();
            entity.email = in.readString();
            entity.phone = in.readString();
            return entity;
        }

        @Override
        public UserContactEntity[] newArray(int size) {
            return new UserContactEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(phone);
    }
}
