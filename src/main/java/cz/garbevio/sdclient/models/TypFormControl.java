/*
 * Names the control types a form definition can give in its Typ key; the constant names must match
 * the INI text exactly.
 */
package cz.garbevio.sdclient.models;

public enum TypFormControl {
    Label,
    Line,
    Bevel,
    Button,
    Edit,
    ComboBox,
    HotKey,
    MenuItem,
    CheckBox,
    Image,
    ListBox,
    Browser,
    DrawBox,
    Memo,
    Keyboard,
    SysLabel,
    SpeedProgressBar,
    Chart,
    ProgressBar

}
