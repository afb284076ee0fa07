/*
 * A non-focusable on-screen keyboard control, 90 by 90 and white by default, that loads only the
 * base keys.
 */
package cz.garbevio.sdclient.models;

import android.graphics.Color;

import cz.garbevio.sdclient.IniSection;

public final class TKeyboard extends TFControl
{
    public TKeyboard(final TermForm form)
    {
        super(form, TypFormControl.Keyboard, false);
        this.Width = this.Height = 90;
        this.Barva = Color.WHITE;
    }

    @Override
    public void CreateFromINI(IniSection ini)
    {
        super.CreateFromINI(ini);
    }

}
