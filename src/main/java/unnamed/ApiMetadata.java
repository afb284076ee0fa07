/*
 * Parcelable value that pairs compliance options with an enabled flag, plus a mutable
 * headerPending flag that changes how it is written. equals and hashCode both cover the options
 * and both flags, so instances differing only in headerPending are unequal. When headerPending is
 * set, writeToParcel removes the last int already in the parcel and writes nothing. Otherwise it
 * writes a marker int and then a header-framed object with the options as field 1 and the flag as
 * field 2. EMPTY is a shared instance with null options and both flags false.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class ApiMetadata extends ApiMetadataBase {
    public static final ApiMetadata EMPTY;
    public static final Parcelable.Creator<ApiMetadata> CREATOR;

    public final ComplianceOptions complianceOptions;

    public final boolean enabled;

    public boolean headerPending;

    public ApiMetadata(ComplianceOptions complianceOptions, boolean enabled) {
        this.complianceOptions = complianceOptions;

        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof ApiMetadata)) return false;
        ApiMetadata apiMetadata = (ApiMetadata) o;
        return BitmapLoader.isEqual(this.complianceOptions, apiMetadata.complianceOptions) && this.headerPending == apiMetadata.headerPending && this.enabled == apiMetadata.enabled;
    }

    @Override
    public final int hashCode() {
        // The flags are boxed so that Arrays.hashCode mixes the same three values that equals
        // compares.
        Boolean[] objects = new Boolean[]{this.headerPending, this.enabled};
        return Arrays.hashCode(new Object[]{this.complianceOptions, objects[0], objects[1]});
    }

    @Override
    public final String toString() {
        String valueOf = String.valueOf(this.complianceOptions);

        return new StringBuilder(valueOf.length() + 31).append("ApiMetadata(complianceOptions=").append(valueOf).append(")").toString();
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // drop the 4 bytes already written for this object instead of writing it
        if (this.headerPending) {
            // Position and size both drop by 4, so later writes overwrite those bytes and the
            // parcel no longer counts them.
            out.setDataPosition(out.dataPosition() - 4);
            out.setDataSize(out.dataSize() - 4);
            return;
        }
        out.writeInt(-204102970);
        int objectHeader = BitmapLoader.beginObjectHeader(out, 20293);
        BitmapLoader.writeParcelable(out, 1, this.complianceOptions, flags);
        // Field 2 is declared as 4 bytes, matching the single writeInt that follows.
        BitmapLoader.writeFieldHeader(out, 2, 4);
        out.writeInt(this.enabled ? 1 : 0);
        BitmapLoader.finishObjectHeader(out, objectHeader);
    }

    static {
        CREATOR = CreatorHolder.API_METADATA;
        ApiMetadata apiMetadata = new ApiMetadata(null, false);
        apiMetadata.headerPending = false;
        EMPTY = apiMetadata;
    }
}
