/*
 * A Parcelable that holds a version number and a list; it is rebuilt from a parcel by a shared
 * ParcelCreator tagged 17 and written as a framed parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class ParcelableIntList extends ParcelableBase {
    public static final Parcelable.Creator<ParcelableIntList> CREATOR = new ParcelCreator((byte) 17);
    public List entries;
    public final int version;

    public ParcelableIntList(int version, List entries) {
        this.version = version;
        this.entries = entries;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginHeader returns the start position that finishHeader needs to close the frame. Field
        // 1 is the version, written as a 4-byte int after its own header, and field 2 is the list.
        int start = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        ParcelWriter.writeList(parcel, 2, this.entries);
        ParcelWriter.finishHeader(parcel, start);
    }
}
