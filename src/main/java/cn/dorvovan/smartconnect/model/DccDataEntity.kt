/*
 * Carries a DCC quote (effective rate, markup rate, region schema indicator, amount and currency)
 * between Android components as a Parcelable. writeToParcel and Creator.createFromParcel form a
 * matched pair that must agree on field order and kind.
 */
package cn.dorvovan.smartconnect.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.util.Currency

data class DccDataEntity(
        val effectiveRate: BigDecimal,
        val markUpRate: BigDecimal,
        val regionSchemaIndicator: Int,
        val amount: BigDecimal,
        val currencyCode: Currency
): Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is serializable, serializable, int, serializable, serializable.
     * createFromParcel reads in exactly this order, so reordering either side misreads every later
     * field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(effectiveRate)
        dest.writeSerializable(markUpRate)
        dest.writeInt(regionSchemaIndicator);
        dest.writeSerializable(amount)
        dest.writeSerializable(currencyCode)
    }
    class Creator : Parcelable.Creator<DccDataEntity> {
        override fun createFromParcel(parcel: Parcel): DccDataEntity {
            // Each cast throws ClassCastException if the parcel holds a different type at that
            // position.
            return DccDataEntity(
                    parcel.readSerializable() as BigDecimal,
                    parcel.readSerializable() as BigDecimal,
                    parcel.readInt(),
                    parcel.readSerializable() as BigDecimal,
                    parcel.readSerializable() as Currency
            )
        }
        override fun newArray(size: Int): Array<DccDataEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DccDataEntity> = DccDataEntity.Creator()
    }
}
