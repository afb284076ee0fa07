// Stand-in for the payment app client library's ClientInfoEntity (not served here): the customer of a transaction.
package cn.dorvovan.smartconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ClientInfoEntity implements Parcelable {
    private UserContactEntity contact;

    public ClientInfoEntity() {
    }

    public void setContact(UserContactEntity contact) {
        this.contact = contact;
    }

    public static final Creator<ClientInfoEntity> CREATOR = new Creator<ClientInfoEntity>() {
        @Override
        public ClientInfoEntity createFromParcel(Parcel in) {
            ClientInfoEntity entity = new ClientInfoEntity();
            entity.contact = in.readInt() != 0 ? UserContactEntity.CREATOR.createFromParcel(in) : null;
            return entity;
        }

        @Override
        public ClientInfoEntity[] newArray(int size) {
            return new ClientInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (contact != null) {
            dest.writeInt(1);
            contact.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
    }
}
