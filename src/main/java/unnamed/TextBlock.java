package unnamed;

import java.util.Objects;

public class TextBlock extends FormElement {
    public String text = "";
    public final InputSettings style = new InputSettings();
    public boolean wordWrap = false;
    // 1 = Left, 2 = Right, 3 = Center; 0 when unknown
    public int horizontalAlignment = 1;
    // 1 = Top, 2 = Center, 3 = Bottom; 0 when unknown
    public int verticalAlignment = 1;

    public TextBlock(FormScreen formScreen) {
        super(formScreen, 1, false);
        this.width = 40;
        this.height = 20;
    }

    @Override // unnamed.FormElement
    public void load(ConfigReader configReader) {
        String str2;
        super.load(configReader);
        // " \n" (space, backslash, n) becomes CRLF before doubled backslashes collapse. The
        // reverse order would turn an escaped backslash followed by n into a line break.
        this.text = configReader.getString("Text", this.text).replace(" \\n", "\r\n").replace("\\\\", "\\");
        this.style.load(configReader);
        this.wordWrap = configReader.getBoolean("WordWrap", this.wordWrap);
        // The current alignment's name is the default, so a missing key keeps the value. Unknown
        // names are logged and stored as 0.
        String d = configReader.getString("Zarovnani", EnumNames.horizontalAlignmentName(this.horizontalAlignment));
        Objects.requireNonNull(d, "Name is null");
        int i2 = 1;
        // "Bottom" has no branch of its own and relies on this starting value of 3.
        int i3 = 3;
        if (d.equals("Left")) {
            i2 = 1;
        } else if (d.equals("Right")) {
            i2 = 2;
        } else if (d.equals("Center")) {
            i2 = 3;
        } else {
            Logger2.error("No enum constant cz.garbevio.sdclient.models.HorizontalAlignment.".concat(d));
            i2 = 0;
        }
        this.horizontalAlignment = i2;
        int i4 = this.verticalAlignment;
        // Only 1 to 3 are accepted here; any other stored value throws a NullPointerException.
        if (i4 != 1) {
            if (i4 != 2) {
                if (i4 != 3) {
                    throw null;
                }
                str2 = "Bottom";
            } else {
                str2 = "Center";
            }
        } else {
            str2 = "Top";
        }
        String d2 = configReader.getString("Umisteni", str2);
        Objects.requireNonNull(d2, "Name is null");
        if (d2.equals("Top")) {
            i3 = 1;
        } else if (d2.equals("Center")) {
            i3 = 2;
        } else if (!d2.equals("Bottom")) {
            Logger2.error("No enum constant cz.garbevio.sdclient.models.VerticalAlignment.".concat(d2));
            i3 = 0;
        }
        this.verticalAlignment = i3;
    }
}
