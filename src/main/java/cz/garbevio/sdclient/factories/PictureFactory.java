/*
 * Turns hex-encoded image data into Bitmaps. createBitmapFromHex checks the first bytes for an svg
 * tag: SVG data is rendered through AndroidSVG at its natural or a fitted size, while other data
 * is decoded by HexaString2Bitmap through BitmapFactory and then scaled. Both paths share
 * scaleToFit, which keeps the aspect ratio. When the server does not supply colours, SVG fills are
 * forced to the theme's text colour. Bad, empty or undecodable input gives null rather than an
 * exception in createBitmapFromHex.
 */
package cz.garbevio.sdclient.factories;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.util.Size;

import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;
import com.google.android.gms.common.util.Hex;

import cz.garbevio.sdclient.R;

import java.nio.charset.StandardCharsets;

public class PictureFactory {
    private PictureFactory() {
        //static utility class, not meant to be instantiated
    }

    /**
     * The argument must not be null, since isEmpty is called on it directly. An empty string gives
     * null, and so does data BitmapFactory cannot decode.
     */
    public static Bitmap HexaString2Bitmap(String hexaData) {
        Bitmap retval;
        if (!hexaData.isEmpty()) {
            byte[] btmp = Hex.stringToBytes(hexaData);
            // A leading zero byte is skipped. For example, bytes 00 AA BB decode from offset 1
            // with length 2, while AA BB decode from offset 0 with length 2.
            int offset = (btmp[0] == 0) ? 1 : 0;
            int length = (btmp[0] == 0) ? (btmp.length - 1) : btmp.length;
            retval = BitmapFactory.decodeByteArray(btmp, offset, length);
        } else
            retval = null;
        return retval;
    }

    public static Bitmap createBitmapFromHex(Context context, String hexData, Size preferredSize) {
        if (hexData == null || hexData.isEmpty()) {
            return null;
        }

        byte[] btmp = Hex.stringToBytes(hexData);

        if (btmp.length == 0) {
            return null;
        }

        // A null size or any non-positive side means the image keeps its own size instead of being
        // fitted.
        boolean useNaturalSize = preferredSize == null || preferredSize.getWidth() <= 0 ||
                preferredSize.getHeight() <= 0;

        if (isSvgBytes(btmp)) {
            try {
                SVG svg = SVG.getFromString(new String(btmp, StandardCharsets.UTF_8));

                float svgWidth = svg.getDocumentWidth();
                float svgHeight = svg.getDocumentHeight();

                // An SVG without a positive document width and height cannot be sized, so it
                // yields null.
                if (svgWidth <= 0 || svgHeight <= 0) {
                    return null;
                }

                Size targetSize;
                if (useNaturalSize) {
                    targetSize = new Size(Math.round(svgWidth), Math.round(svgHeight));
                } else {
                    targetSize = scaleToFit(svgWidth, svgHeight, preferredSize);
                }

                // Resizing the document makes the rendered picture match the bitmap it is drawn
                // into.
                svg.setDocumentWidth(targetSize.getWidth());
                svg.setDocumentHeight(targetSize.getHeight());

                RenderOptions renderOptions = null;
                // Without server colours, CSS overrides every element's fill with the theme text
                // colour. The mask drops alpha, so 0xFF112233 becomes "#112233".
                if (!ViewBuilderFactory.SupportsServerColors()) {
                    renderOptions = RenderOptions.create();
                    int color = ViewBuilderFactory.getColorByAttr(context, R.attr.text_color);
                    String hex = String.format("#%06X", (0xFFFFFF & color));
                    renderOptions.css("* { fill: " + hex + " !important; }");
                }

                Picture picture = svg.renderToPicture(renderOptions);
                Bitmap bitmap = Bitmap.createBitmap(
                        targetSize.getWidth(),
                        targetSize.getHeight(),
                        Bitmap.Config.ARGB_8888
                );

                // The picture is drawn into a transparent ARGB bitmap, so unfilled areas stay
                // see-through.
                Canvas canvas = new Canvas(bitmap);
                canvas.drawPicture(picture);

                return bitmap;

            } catch (Exception e) {
                // Any parse or render failure is printed and turned into null.
                e.printStackTrace();
                return null;
            }
        } else {
            // The raster path decodes the original hex string again through HexaString2Bitmap.
            Bitmap original = HexaString2Bitmap(hexData);
            if (original == null) {
                return null;
            }

            if (useNaturalSize) {
                return original;
            } else {
                Size targetSize = scaleToFit(
                        original.getWidth(),
                        original.getHeight(),
                        preferredSize
                );

                // The last argument enables filtering, which smooths the resized image.
                return Bitmap.createScaledBitmap(
                        original,
                        targetSize.getWidth(),
                        targetSize.getHeight(),
                        true
                );
            }
        }
    }

    /**
     * Calculates the largest size that fits inside preferredSize
     * while preserving the original aspect ratio.
     */
    private static Size scaleToFit(float originalWidth,
                                   float originalHeight,
                                   Size preferredSize) {

        // The smaller ratio wins, so both sides fit. For example, 200x100 into 50x50 gives scale
        // min(0.25, 0.5) = 0.25, which is 50x25. A side never rounds below one pixel.
        float scale = Math.min(
                preferredSize.getWidth() / originalWidth,
                preferredSize.getHeight() / originalHeight
        );

        int finalWidth = Math.max(1, Math.round(originalWidth * scale));
        int finalHeight = Math.max(1, Math.round(originalHeight * scale));

        return new Size(finalWidth, finalHeight);
    }

    /**
     * Only the first 200 bytes are decoded, and only the exact spellings "<svg" and "<SVG" are
     * found. A mixed-case tag, or a tag pushed past 200 bytes by a long prolog, sends the data
     * down the bitmap path.
     */
    private static boolean isSvgBytes(byte[] bytes) {

        String header = new String(
                bytes,
                0,
                Math.min(bytes.length, 200),
                StandardCharsets.UTF_8
        );

        return header.contains("<svg") || header.contains("<SVG");
    }
}
