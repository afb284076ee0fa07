/*
 * Image control that is never focusable and keeps its picture as the hex string read from the INI
 * key Image, empty when missing. Bitmap2HexString goes the other way: a bitmap is JPEG-compressed
 * and written out as lowercase hex, with an empty string for a null bitmap or a failed conversion.
 */
package cz.garbevio.sdclient.models;

import android.graphics.Bitmap;

import com.elvishew.xlog.XLog;
import com.google.android.gms.common.util.Hex;

import cz.garbevio.sdclient.IniSection;

import java.io.ByteArrayOutputStream;

public final class TImage extends TFControl
{
    private String pictureHexString;
    public String getPictureHexString(){return this.pictureHexString; }
    public TImage(final TermForm form)
    {
        super(form,TypFormControl.Image,false);
    }

	@Override
	public void CreateFromINI(IniSection ini)
	{
		// Any exception is only printed, so a failure leaves the control partly loaded, with the
		// base fields read so far and the picture possibly still null.
		try {
            super.CreateFromINI(ini);
            this.pictureHexString = ini.getStringValue("Image", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    public static String Bitmap2HexString(Bitmap bitmap)
    {
        if (bitmap == null) return "";
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 90 of 100 trades some detail for size; each compressed byte becomes two hex
            // characters, so byte 0xAB gives "ab".
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            byte[] byteArray = stream.toByteArray();
            return Hex.bytesToStringLowercase(byteArray);
        } catch (Exception e) {
            XLog.e("BitMap2HexString", e);
            return "";
        }
    }

    private static String toHexStringUsingCharArray(final byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        // prepare the resulting char[]
        final char[] hexChars = new char[bytes.length * 2];
        // byte & 0xFF (0xFF == 255)
        int unsignedByte = 0;
        // array used for building Hex string, 0-9 followed by a-f
        final char[] hexLibrary = new char[] { '0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        for (int index = 0; index < bytes.length; ++index) {
            unsignedByte = bytes[index] & 0xFF;
            // because Java is signed pick each half of the byte to determine the
            // hex's chars
            hexChars[index * 2] = hexLibrary[unsignedByte >> 4 & 0x0F];
            hexChars[index * 2 + 1] = hexLibrary[unsignedByte & 0x0F];
        }
        return String.valueOf(hexChars);
    }
}
