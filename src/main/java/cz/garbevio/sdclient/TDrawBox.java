/*
 * Drawing-area form control that writes its Data string back under Data and, on loading, adds a
 * "Smazat obsah" item to the form's option menu.
 */
package cz.garbevio.sdclient;

final class TDrawBox extends TFControlEditable
{
    private TMenuItem deleteItem;
    String Data;
    TDrawBox(final TermForm anForm)
    {
        super(anForm, TypFormControl.DrawBox);
        Data="";
    }


    @Override
    public void WriteToIni(IniSection sect)
    {
        super.WriteToIni(sect);
        sect.put("Data", this.Data);
    }

    @Override
    public void CreateFromINI(final IniSection sect)
    {
        super.CreateFromINI(sect);
        // Each CreateFromINI call adds another menu item.
        this.deleteItem = new TMenuItem(this._Form.OptionMenu, this.ID, this.SysName, "Smazat obsah", true, false, true);

        this._Form.OptionMenu.Items.add(this.deleteItem);
    }
}
