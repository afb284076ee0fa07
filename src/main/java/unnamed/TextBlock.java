/*
 * A text form element, 40×20 by default, that reads its text, style, word wrap and both alignments
 * from a ConfigReader. load applies the base fields first. Each key falls back to the current
 * field value when it is absent, so defaults come from the constructor or an earlier load.
 * Alignment names map to codes 1–3, and an unknown name is logged and stored as 0.
 */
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
        String verticalDefault;
        super.load(configReader);
        // Space-backslash-n becomes CRLF, then a doubled backslash becomes one. For example, "Hi
        // \nthere" becomes "Hi" CRLF "there"; a backslash-n without the space before it stays as
        // it is.
        this.text = configReader.getString("Text", this.text).replace(" \\n", "\r\n").replace("\\\\", "\\");
        this.style.load(configReader);
        this.wordWrap = configReader.getBoolean("WordWrap", this.wordWrap);
        // The key "Zarovnani" holds the horizontal alignment name. Its default is the name of the
        // current code.
        String horizontalName = configReader.getString("Zarovnani", EnumNames.horizontalAlignmentName(this.horizontalAlignment));
        Objects.requireNonNull(horizontalName, "Name is null");
        int horizontal = 1;
        // vertical starts at 3 so that "Bottom", which no branch below assigns, keeps code 3.
        int vertical = 3;
        if (horizontalName.equals("Left")) {
            horizontal = 1;
        } else if (horizontalName.equals("Right")) {
            horizontal = 2;
        } else if (horizontalName.equals("Center")) {
            horizontal = 3;
        } else {
            Logger2.error("No enum constant cz.garbevio.sdclient.models.HorizontalAlignment.".concat(horizontalName));
            horizontal = 0;
        }
        this.horizontalAlignment = horizontal;
        // The current vertical code becomes the default name: 1 Top, 2 Center, 3 Bottom. Any other
        // code reaches throw null.
        int currentVertical = this.verticalAlignment;
        if (currentVertical != 1) {
            if (currentVertical != 2) {
                if (currentVertical != 3) {
                    throw null;
                }
                verticalDefault = "Bottom";
            } else {
                verticalDefault = "Center";
            }
        } else {
            verticalDefault = "Top";
        }
        // The key "Umisteni" holds the vertical alignment name.
        String verticalName = configReader.getString("Umisteni", verticalDefault);
        Objects.requireNonNull(verticalName, "Name is null");
        if (verticalName.equals("Top")) {
            vertical = 1;
        } else if (verticalName.equals("Center")) {
            vertical = 2;
        } else if (!verticalName.equals("Bottom")) {
            Logger2.error("No enum constant cz.garbevio.sdclient.models.VerticalAlignment.".concat(verticalName));
            vertical = 0;
        }
        this.verticalAlignment = vertical;
    }
}
