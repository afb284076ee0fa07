/*
 * Push-button form control read from an INI section. It carries text, caption parameters, flags, a
 * hot key and an optional bitmap decoded from a hex string. Recycle frees the bitmap.
 */
package cz.garbevio.sdclient;

import android.graphics.Bitmap;

final class TButton extends TFControl
{
    int HotKey;
    boolean Cancel;
    boolean Default;
    boolean Camera;
    boolean Keyboard;
    String Text;
    TTxtParam TextX;
    Bitmap Picture;

    TButton(final TermForm anForm)
    {
        super(anForm, TypFormControl.Button, true);
        this.Width = 60;
        this.Height = 25;
        this.Cancel = false;
        this.Default = false;
        this.Camera = false;
        this.Keyboard = false;
        this.Text = "";
        this.TextX = new TTxtParam("Text");
        this.Picture = null;
    }

    @Override
    public void CreateFromINI(final IniSection sect)
    {
        super.CreateFromINI(sect);
        this.Default = sect.getBooleanFromInteger("Default", this.Default);
        this.Cancel = sect.getBooleanFromInteger("Cancel", this.Cancel);
        this.Keyboard = sect.getBooleanFromInteger("Keyboard", this.Keyboard);
        // Escaped " \n" sequences become CRLF line breaks, and doubled backslashes collapse to
        // one.
        this.Text = sect.getStringValue("Text", this.Text).replace(" \\n", "\r\n").replace("\\\\", "\\");
        this.TextX.CreateFromINI(sect);
        this.Camera = sect.getBooleanFromInteger("Camera", this.Camera);
        Picture = TImage.HexaString2Bitmap(sect.getStringValue("Picture", ""));
        // HotKey is -1 when the key is absent, whatever value it held before.
        this.HotKey=sect.getIntValue("HotKey", -1);
    }

    @Override
    void Recycle()
    {
        if (this.Picture != null)
        {
            // A recycled bitmap can no longer be drawn, so this must run only once the button is
            // no longer shown.
            this.Picture.recycle();
        }
    }
}
