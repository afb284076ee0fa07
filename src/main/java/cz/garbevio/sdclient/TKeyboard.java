/*
 * An editable keyboard control with a default size of 90 by 90 and Barva -1. Its INI read and
 * write only pass through to the base classes.
 */
package cz.garbevio.sdclient;

final class TKeyboard extends TFControlEditable {
    public TKeyboard(TermForm form) {
        super(form, TypFormControl.Keyboard);
        Height = Width = 90;
        Barva = -1;
    }

    @Override
    public void CreateFromINI(IniSection data) {
        super.CreateFromINI(data);
    }

    @Override
    public void WriteToIni(IniSection data) {
        super.WriteToIni(data);
    }
}
