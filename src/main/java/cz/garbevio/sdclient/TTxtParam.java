/*
 * Text font settings read from keys that share a prefix, for example "TextBarva", "TextStyl" and
 * "TextVelikost" when the prefix is "Text". CreateFromINI loads the settings, and SetStyleAndSize
 * applies typeface, size and underline to a TextView. FontColor is left to the caller.
 */
package cz.garbevio.sdclient;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import cz.garbevio.sdclient.configuration.Singleton;

final class TTxtParam {
    private String PrefixKey;
    private boolean Underline;
    public int FontStyle;
    private int Velikost;
    public int FontColor;

    TTxtParam(String prefixKey) {
        PrefixKey = prefixKey;
        Underline = false;
        FontStyle = 0;
        Velikost = 14;
        FontColor = -1;
    }

    void SetStyleAndSize(TextView label) {
        Typeface face = Typeface.create(Typeface.DEFAULT, FontStyle);
        label.setTypeface(face);
        // The size is scaled by the current profile's fontSize percentage. For example, Velikost
        // 14 at 150 gives 21 px.
        float percentageSize = Singleton.SDProfileManager.currentProfile().fontSize.intValue() / 100.0F;
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Velikost * percentageSize);
        if (Underline) {
            label.setPaintFlags(label.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    final void CreateFromINI(IniSection data) {

        // A missing color reads as -1, so every byte is 255 and the result is Color.rgb(255, 255,
        // 255).
        int BarvaI = data.getIntValue(PrefixKey + "Barva", -1);
        FontColor = Color.rgb(BarvaI & 255, (BarvaI & 65280) >> 8, (BarvaI & 16711680) >> 16);
        DecodeStyle(data.getStringValue(PrefixKey + "Styl", ""));
        Velikost = data.getIntValue(PrefixKey + "Velikost", Velikost);
    }

    private void DecodeStyle(String style) {
        if (!style.isEmpty()) {
            for (int c = 0; c < style.length(); c++) {
                switch (style.charAt(c)) {
                    case 'B':
                        FontStyle = FontStyle | Typeface.BOLD;
                        break;
                    case 'I':
                        FontStyle = FontStyle | Typeface.ITALIC;
                        break;
                    case 'U':
                        Underline = true;
                        break;

                }
            }
        }
    }

}
