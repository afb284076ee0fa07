/*
 * Models a form input element whose numeric inputType comes from a type name. Its text is
 * unescaped on load and escaped the opposite way on write. The constructor's defaults (empty text,
 * 120 by 20, groupId -1, type 1, Enter not acting as Tab) are what load passes to the reader as
 * fallbacks. writeFields prefers a String stored in the screen's settings under this item's key
 * over text, and acceptsChildren refuses a FormSection child only for types 3 to 6.
 */
package unnamed;

public final class InputItem extends IdentifiedEntity {
    public int inputType;
    public final InputSettings settings;
    public boolean enterAsTab;
    public String text;

    public InputItem(FormScreen screen) {
        super(screen, 5, true);
        this.text = "";
        this.width = 120;
        this.height = 20;
        this.groupId = -1;
        this.inputType = 1;
        this.settings = new InputSettings();
        this.enterAsTab = false;
    }

    @Override
    public void load(ConfigReader reader) {
        super.load(reader);
        String inputTypeName = reader.getString("TypVstupu", AlignmentUtils.v(this.inputType));
        // Null is rejected here with its own message, since switching on a null String would fail
        // anyway.
        if (inputTypeName == null) {
            throw new NullPointerException("Name is null");
        }
        switch (inputTypeName) {
            case "Text":
                this.inputType = 1;
                break;
            case "Heslo":
                this.inputType = 2;
                break;
            case "Integer":
                this.inputType = 3;
                break;
            case "SignedInteger":
                this.inputType = 4;
                break;
            case "Decimal":
                this.inputType = 5;
                break;
            case "SignedDecimal":
                this.inputType = 6;
                break;
            case "Date":
                this.inputType = 7;
                break;
            case "Time":
                this.inputType = 8;
                break;
            case "DateTime":
                this.inputType = 9;
                break;
            case "PinHeslo":
                this.inputType = 10;
                break;
            case "Phone":
                this.inputType = 11;
                break;
            case "EmailAdress":
                this.inputType = 12;
                break;
            case "PostAdress":
                this.inputType = 13;
                break;
            case "URI":
                this.inputType = 14;
                break;
            default:
                Logger2.i("No enum constant cz.garbevio.sdclient.models.TypVstupu." + inputTypeName);
                // No case above produces zero, so it marks a name that was not recognised.
                this.inputType = 0;
                break;
        }
        // Stored text uses " \n" for line breaks and doubled backslashes
        String rawText = reader.getString("Text", this.text);
        // Line breaks are restored before doubled backslashes are collapsed, so a stored space,
        // backslash, backslash, n ends up as space, backslash, n rather than a line break.
        this.text = rawText.replace(" \\n", "\n").replace("\\\\", "\\");
        this.settings.load(reader);
        this.enterAsTab = reader.getBoolean("EnterAsTab", this.enterAsTab);
    }

    @Override
    public boolean isOptional() {
        // The item's own optional flag short-circuits, and the inherited rule decides only when
        // that flag is false.
        if (this.optional) {
            return true;
        }
        return super.isOptional();
    }

    @Override
    public void writeFields(ConfigReader writer) {
        super.writeFields(writer);
        ConfigStore settings = this.screen.getSettings();
        String key = this.key.toString();
        Object storedValue = settings.values.get(key);
        // A missing or non-String stored value falls back to text.
        String value = storedValue instanceof String ? (String) storedValue : this.text;
        // Backslashes are doubled before line breaks are escaped, the reverse of load's order, so
        // the backslash added for a line break is not doubled; a, line break, b is written as a,
        // space, backslash, n, b.
        writer.put("Data", value.replace("\\", "\\\\").replace("\n", " \\n"));
    }

    public boolean acceptsChildren() {
        int type = this.inputType;
        // Only numeric input types reject section children
        if (type != 5 && type != 3 && type != 6 && type != 4) {
            return true;
        }
        // Any FormSection among the children makes a numeric input refuse, and an empty child list
        // accepts.
        int childCount = this.children.size();
        for (int i = 0; i < childCount; i++) {
            FormElement child = this.children.get(i);
            if (child instanceof FormSection) {
                return false;
            }
        }
        return true;
    }
}
