/*
 * Image control whose bitmap arrives as a hex string in the "Image" key. HexaString2Bitmap turns
 * that string into a bitmap, and Bitmap2HexString goes the other way through JPEG. Recycle frees
 * the bitmap when the form releases its controls.
 */
package cz.garbevio.sdclient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elvishew.xlog.XLog;
import com.google.android.gms.common.util.Hex;

import java.io.ByteArrayOutputStream;

final class TImage extends TFControl {
    Bitmap Picture = null;

    TImage(TermForm form) {
        super(form, TypFormControl.Image, false);
    }

    @Override
    public void CreateFromINI(IniSection data) {
        // Any failure is only printed, so bad image data leaves Picture null and the control still
        // stays in the form.
        try {
            super.CreateFromINI(data);
            String val = data.getStringValue("Image", "");
            Picture = HexaString2Bitmap(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void Recycle() {
        if (Picture != null) {
            Picture.recycle();
        }
    }

    static String Bitmap2HexString(Bitmap bitmap) {
        if (bitmap == null) return "";
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The image is compressed as JPEG at quality 90, so the bytes will not match those
            // that were decoded. A null bitmap or any exception gives an empty string.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            byte[] bitmapdata = bos.toByteArray();
            return Hex.bytesToStringLowercase(bitmapdata);
        } catch (Exception e) {
            XLog.e("BitMap2HexString", e);
            return "";
        }
    }

    /**
     * Writes two lowercase hex digits per byte, high nibble first. For example, byte -1 gives j =
     * 255, which becomes "ff". Null or empty input returns null rather than "".
     */
    private static String toHexStringUsingCharArray(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

            char[] hexString = new char[2 * bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                int j = bytes[i] & 0xFF;
                hexString[2 * i] = hexChars[j >> 4];
                hexString[2 * i + 1] = hexChars[j & 0xf];
            }
            return String.valueOf(hexString);
        }
        return null;
    }

    static Bitmap HexaString2Bitmap(String picture) {
        Bitmap res = null;
        if (!picture.isEmpty()) {
                byte[] photoBA = Hex.stringToBytes(picture);
                // a leading zero byte is skipped
                int offset = photoBA[0] == 0 ? 1 :0;
                int length = (photoBA[0] == 0) ? photoBA.length-1 : photoBA.length;
                // Only an empty string is skipped up front. BitmapFactory returns null when the
                // bytes cannot be decoded. For example, "00abcd" becomes bytes {0, 0xab, 0xcd},
                // which are decoded from offset 1 with length 2.
                res = BitmapFactory.decodeByteArray(photoBA, offset, length);
        }
        return res;
    }


}
