/*
 * Models a single-line edit field whose live text sits in the form's view model under the
 * control's ID, with the INI-loaded text used only as the fallback. Loading decodes escaped line
 * breaks and backslashes, and saving encodes them again under the key Data. setText calls an
 * optional listener only on a real change. Focus and keyboard rules depend on read-only state and
 * on whether the input type is numeric.
 */
package cz.garbevio.sdclient.models;

import android.graphics.Color;

import cz.garbevio.sdclient.IniSection;

public final class TEdit extends TFControlEditable implements ITextX
{
    public interface OnTextChangedListener {
        void onTextChanged(TEdit edit, String newText);
    }

    private OnTextChangedListener textChangedListener;
    public void setOnTextChangedListener(OnTextChangedListener l) {
        this.textChangedListener = l;
    }

    private String Text = "";
    /**
     * The key is the ID as a string, e.g. ID 5 reads key "5"; setText never touches the Text
     * field, so Text matters only until a value is put.
     */
    public String getText() {
        return get_Form().getViewModel().getString(this.getID().toString(),this.Text);
    }
    public void setText(String text)
    {
        // Null is stored as an empty string, so listeners never receive null. A change is
        // measured against the current value.
        String newText = text != null ? text : "";
        boolean changed = !newText.equals(this.getText());
        get_Form().getViewModel().putString(this.getID().toString(), newText);

        if (changed && this.textChangedListener != null) {
            this.textChangedListener.onTextChanged(this, newText);
        }
    }

    public TypVstupu typVstupu;
    private final TTxtParam TextX;
    public boolean EnterAsTab;
    public TEdit(TermForm form)
    {
        super(form, TypFormControl.Edit);
        this.Width = 120;
        this.Height = 20;
        this.Barva = Color.WHITE;
        this.typVstupu = TypVstupu.Text;
        this.TextX = new TTxtParam("Text");
        this.EnterAsTab = false;
    }

    @Override
    public void CreateFromINI(IniSection ini)
    {
        super.CreateFromINI(ini);
        this.typVstupu = TypVstupu.valueOf(ini.getStringValue("TypVstupu", this.typVstupu.name()));
        this.Text = ini.getStringValue("Text", this.Text);
        // escapovane zalomeni radku a zdvojena zpetna lomitka
        this.Text = this.Text.replace(" \\n", "\n");
        this.Text = this.Text.replace("\\\\", "\\");
        this.TextX.CreateFromINI(ini);
        this.EnterAsTab = ini.getBooleanFromInteger("EnterAsTab", this.EnterAsTab);
    }

    @Override
    public void WriteToIni(IniSection ini)
    {
        super.WriteToIni(ini);
        String data = this.getText();
        // Doubling must come first: if newlines were encoded first, the backslash they add would
        // be doubled too. For "a\b", a newline, then "c", the result is "a\\b \nc".
        data = data.replace("\\", "\\\\"); // zpetne lomitko musi byt zdvojene
        data = data.replace("\n", " \\n"); // souvisly radek
        ini.put("Data", data);
    }

    @Override
    public boolean isFocusable()
    {
        // A read-only edit counts as focusable even when disabled or hidden; otherwise the base
        // rules apply.
        if (this.ReadOnly) return true;
        return super.isFocusable();
    }

    @Override
    public TTxtParam getTextX()
    {
        return this.TextX;
    }

    public boolean isNumericInput() {
        return (this.typVstupu == TypVstupu.Decimal) || (this.typVstupu == TypVstupu.Integer)
                || (this.typVstupu == TypVstupu.SignedDecimal) || (this.typVstupu == TypVstupu.SignedInteger);
    }

    public boolean isKeyboardAllowed() {
        // Numeric fields give up the system keyboard only when the form has its own numeric
        // keyboard.
        if (this.isNumericInput()) {
            if (this.get_Form().isNumericKeyBoardOnForm()) {
                return false;
            }
        }
        return true;
    }
}
