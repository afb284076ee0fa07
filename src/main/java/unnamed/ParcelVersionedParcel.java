/*
 * Reads and writes fields in an Android Parcel, each field framed by an int size and an int id.
 * setOutputField writes a zero size and patches it when the next field starts. readField hops from
 * header to header up to endOffset, and createSubParcel nests a view over the same Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

public final class ParcelVersionedParcel extends VersionedParcel {
    public final Parcel parcel;
    public final int endOffset;
    public final String prefix;
    /**
     * Id from the last header read; -1 before any header has been read.
     */
    public int readFieldId = -1;
    public final SparseIntArray offsets;
    public final int startOffset;
    /**
     * -1 means nothing has been written yet, so there is no size to patch.
     */
    public int lastFieldId;
    public int position;

    public ParcelVersionedParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap(0), new ArrayMap(0), new ArrayMap(0));
    }

    public ParcelVersionedParcel(
            Parcel parcel,
            int offset,
            int end,
            String prefix,
            ArrayMap readCache,
            ArrayMap writeCache,
            ArrayMap sizeCache) {
        super(readCache, writeCache, sizeCache);
        this.lastFieldId = -1;
        this.offsets = new SparseIntArray();
        this.parcel = parcel;
        this.startOffset = offset;
        this.endOffset = end;
        this.position = this.startOffset;
        this.prefix = prefix;
    }

    @Override
    public final boolean readField(int fieldId) {
        // Walk the (size, id) field headers until the id is found or a later id is reached.
        while (true) {
            if (this.position >= this.endOffset) { break; }
            if (this.readFieldId == fieldId) { return true; }

            // Stops once the last-read id sorts after the requested one when both are compared as
            // decimal strings.
            if (String.valueOf(this.readFieldId).compareTo(String.valueOf(fieldId)) > 0) { break; }

            this.parcel.setDataPosition(this.position);
            int size = this.parcel.readInt();
            this.readFieldId = this.parcel.readInt();
            // size includes the 8-byte header: a header at 100 with size 20 puts the next header
            // at 120.
            this.position += size;
        }
        return this.readFieldId == fieldId;

    }

    @Override
    public final void setOutputField(int fieldId) {
        // Write the size of the previous field now we know where it ends.
        if (this.lastFieldId >= 0) {
            int offset = this.offsets.get(this.lastFieldId);
            int pos = this.parcel.dataPosition();
            this.parcel.setDataPosition(offset);
            // The size covers header plus payload: a header at 100 with the next field starting at
            // 120 gets 20.
            this.parcel.writeInt(pos - offset);
            this.parcel.setDataPosition(pos);
        }

        // Update the last field id
        this.lastFieldId = fieldId;

        // Save this field in the offsets, we'll write its size later.
        this.offsets.put(fieldId, this.parcel.dataPosition());
        this.parcel.writeInt(0);
        this.parcel.writeInt(fieldId);
    }

    @Override
    public final ParcelVersionedParcel createSubParcel() {
        // The child starts at the current data position. It ends at endOffset if nothing has been
        // read yet, and at position otherwise. The prefix gains two spaces.
        return new ParcelVersionedParcel(this.parcel, this.parcel.dataPosition(),
                (this.position == this.startOffset) ? this.endOffset : this.position, this.prefix
                + "  ", this.a, this.b, this.c);
    }

}
