/*
 * Combo-box form control whose selection is the Text string; the selected index is found by
 * looking Text up in Items. CreateFromINI loads the text, flags and item list and records the
 * initial index. WriteToIni writes the current Text under Data.
 */
package cz.garbevio.sdclient;

import java.util.ArrayList;

final class TComboBox extends TFControlEditable
{
    private boolean EnterAsTab;
    public String Text;
    ArrayList<String> Items;
    ArrayList<String> KeyItems;
    TTxtParam TextX;
    private int initIndex;

    public boolean isEventOnChangeData()
    {
        return EventOnChangeData;
    }

    private boolean EventOnChangeData;

    public boolean isListStyle()
    {
        return ListStyle;
    }

    private boolean ListStyle;

    public TComboBox(final TermForm anForm)
    {
        super(anForm, TypFormControl.ComboBox);
        Width = 120;
        Height = 20;
        Text = "";
        TextX = new TTxtParam("Text");
        Items = new ArrayList<>();
        KeyItems = new ArrayList<>();
        this.ListStyle = true;
        this.EventOnChangeData = false;
    }

    public int getInitIndex()
    {
        return initIndex;
    }

    /**
     * Matches by string, so duplicate items resolve to the first; returns -1 when Text is not an
     * item.
     */
    public int getItemIndex()
    {return this.Items.indexOf(this.Text);}

    void setItemIndex(final int Value)
    {
        // Throws IndexOutOfBoundsException for an index outside Items.
        this.Text = this.Items.get(Value);
    }

    void addKeyItem(final String What)
    {
        // Adding to both lists keeps KeyItems index-aligned with Items, which readKeyItem relies
        // on.
        this.KeyItems.add(What);
        this.Items.add(What);
    }

    String readKeyItem()
    {
        final int ItemIndex = this.getItemIndex();
        // Returns "" when Text isn't an item or its index has no key entry, as with items loaded
        // only by CreateFromINI.
        if ((ItemIndex >= 0) && (ItemIndex < this.KeyItems.size()))
        {
            return this.KeyItems.get(ItemIndex);
        }
        else
        {
            return "";
        }
    }


    @Override
    public void CreateFromINI(final IniSection sect)
    {
        super.CreateFromINI(sect);
        this.Text = sect.getStringValue("Text", this.Text).replace("\\n", "\n").replace("\\\\", "\\");
        this.TextX.CreateFromINI(sect);
        this.ListStyle = sect.getBooleanFromInteger("ListStyle", this.ListStyle);
        this.EnterAsTab = sect.getBooleanFromInteger("EnterAsTab", this.EnterAsTab);
        this.EventOnChangeData =sect.getBooleanFromInteger("EventOnChangeData", this.EventOnChangeData);
        // Načtení prvků seznamu
        String[] data =
                sect.getStringValue("Items", "").replace("\\\\", "\\").replace("\\n", "\n").split(" \n");

        // Items are separated by " \n" after unescaping, and each item re-escapes real newlines
        // and tabs as backslash sequences. An empty Items key still yields one empty-string item.
        for (String acRec:data)
        {
            this.Items.add(acRec.replace("\n", "\\n").replace("\t", "\\t"));
        }
        // Computed after Items is filled; it is -1 when Text matches no item.
        this.initIndex=this.getItemIndex();
    }

    @Override
    public void WriteToIni(final IniSection sect)
    {
        super.WriteToIni(sect);
        // Every backslash is doubled first, then newlines become "\n", so a line break is
        // written as one backslash followed by n.
        sect.put("Data", this.Text.replace("\\", "\\\\").replace("\n", "\\n"));
    }

}
