/*
 * Serializes a record of counters, a time range, two strings and two levels into a Parcel. The
 * record is written as an object header followed by nine tagged fields, each preceded by an id
 * and, for fixed-size values, its byte size. The header is closed afterwards by
 * finishObjectHeader.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableRecord extends ApiMetadataBase {
   /**
    * Reading back is delegated to a shared CreatorHolder chosen by the byte argument.
    */
   public static final Parcelable.Creator<ParcelableRecord> CREATOR = new CreatorHolder((byte)23);
   public final int versionCode;
   public final int sequence;
   public final int type;
   public final long startTime;
   public final long endTime;
   public final String title;
   public final String summary;
   public final int priority;
   public final int level;

   public ParcelableRecord(int versionCode, int sequence, int type, long startTime, long endTime, String title, String summary, int priority, int level) {
      this.versionCode = versionCode;
      this.sequence = sequence;
      this.type = type;
      this.startTime = startTime;
      this.endTime = endTime;
      this.title = title;
      this.summary = summary;
      this.priority = priority;
      this.level = level;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // The returned position is kept so finishObjectHeader can complete the header once all
      // fields are written.
      int headerStart = BitmapLoader.beginObjectHeader(parcel, 20293);
      // Field ids run 1 to 9 in declaration order; ints are tagged with size 4 and longs with size
      // 8.
      BitmapLoader.writeHeader(parcel, 1, 4);
      parcel.writeInt(this.versionCode);
      BitmapLoader.writeHeader(parcel, 2, 4);
      parcel.writeInt(this.sequence);
      BitmapLoader.writeHeader(parcel, 3, 4);
      parcel.writeInt(this.type);
      BitmapLoader.writeHeader(parcel, 4, 8);
      parcel.writeLong(this.startTime);
      BitmapLoader.writeHeader(parcel, 5, 8);
      parcel.writeLong(this.endTime);
      // Strings go through writeString, which takes the field id and the value without a fixed
      // size.
      BitmapLoader.writeString(parcel, 6, this.title);
      BitmapLoader.writeString(parcel, 7, this.summary);
      BitmapLoader.writeHeader(parcel, 8, 4);
      parcel.writeInt(this.priority);
      BitmapLoader.writeHeader(parcel, 9, 4);
      parcel.writeInt(this.level);
      BitmapLoader.finishObjectHeader(parcel, headerStart);
   }
}
