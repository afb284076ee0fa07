/*
 * Font parameters for one text element: colour, bold or italic style, underline and size, read
 * from INI keys made by putting the given prefix before Barva, Styl and Velikost, and applied to a
 * TextView.
 */
package cz.garbevio.sdclient.models;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import cz.garbevio.sdclient.IniSection;
import cz.garbevio.sdclient.configuration.Singleton;
import cz.garbevio.sdclient.utils.FontScaler;

/* Parametry pisma textu - barva, styl a velikost */
public final class TTxtParam
{
    private String PrefixKey;
    public Integer FontColor;
    private boolean Underline;
    public int FontStyle;
    private int Velikost;
    /**
     * The stored size, 14 by default, passes through FontScaler.convert; SetStyleAndSize uses this
     * scaled value.
     */
    public int getVelikostScaleable() {
        return FontScaler.convert(this.Velikost);
    }
    public int getVelikost(){return this. Velikost;}

    TTxtParam(String prefixKey)
    {
        this.PrefixKey = prefixKey;
        this.Underline = false;
        this.FontStyle = 0;
        this.Velikost = 14;
        this.FontColor = Color.WHITE;
    }
    public void SetStyleAndSize(final TextView textView)
    {
        textView.setTypeface(Typeface.create(Typeface.DEFAULT, this.FontStyle));
        Singleton.SDProfileManager.currentProfile().fontSize.intValue();
        // The scaled size is set in pixel units, so the view applies no further density scaling.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getVelikostScaleable());
        // Underline is added to the view's paint flags, which keep anti-aliasing and the rest.
        if (this.Underline) textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

	void CreateFromINI(final IniSection ini)
	{
		this.FontColor = TermForm.RgbColorFromIniSectionValue(ini, this.PrefixKey + "Barva");
		// An absent style key yields an empty string, which leaves the style unchanged.
		this.DecodeStyle(ini.getStringValue(this.PrefixKey + "Styl", ""));
		this.Velikost = ini.getIntValue(this.PrefixKey + "Velikost", this.Velikost);
	}

	private void DecodeStyle(final String style)
	{
		if (!style.isEmpty())
		{
			for(int i = 0; i < style.length(); i++)
			{
				final char ch = style.charAt(i);
                switch (ch)
                {
                    case 'B':
                        this.FontStyle = this.FontStyle | Typeface.BOLD;
                        break;
                    case 'I':
                        this.FontStyle = this.FontStyle | Typeface.ITALIC;
                        break;
                    case 'U':
                        this.Underline = true;
                        break;
                }
            }
		}
	}
}
