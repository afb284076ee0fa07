/*
 * Control kinds named by the "Typ" key; TermForm.getControlType matches them by exact name.
 */
package cz.garbevio.sdclient;

enum TypFormControl {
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
    Keyboard
}
