/*
 * Marks controls whose value goes back in the reply. TermForm.createIniString writes only these
 * controls, and at this level only the ID is written.
 */
package cz.garbevio.sdclient;

class TFControlEditable extends TFControl {
    public TFControlEditable(TermForm form, TypFormControl typ) {
        super(form, typ, true);
    }

    public void WriteToIni(IniSection data) {
        data.put("ID", String.valueOf(ID));
    }
}
