// Stand-in for the payment app client library's TransactionRequestRedirectInfoEntity (not served here): the package and class the payment app returns to.
package cn.dorvovan.smartconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionRequestRedirectInfoEntity implements Parcelable {
    private String packageName;
    private String clazz;

    public TransactionRequestRedirectInfoEntity() {
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public static final Creator<TransactionRequestRedirectInfoEntity> CREATOR = new Creator<TransactionRequestRedirectInfoEntity>() {
        @Override
        public TransactionRequestRedirectInfoEntity createFromParcel(Parcel in) {
            TransactionRequestRedirectInfoEntity entity = new TransactionRequestRedirectInfoEntity();
            entity.packageName = in.readString();
            entity.clazz = in.readString();
            return entity;
        }

        @Override
        public TransactionRequestRedirectInfoEntity[] newArray(int size) {
            return new TransactionRequestRedirectInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(clazz);
    }
}
