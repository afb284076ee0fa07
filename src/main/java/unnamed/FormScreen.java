/*
 * Builds a form from a parsed configuration document. The DefForm section supplies the form's id,
 * flags, colour, sound, GPS and refresh interval. Numbered Objekt sections, read from Objekt1 up
 * to the first missing index, each become a form element of the type named by Typ, which then
 * loads its own settings from that section. The form is itself a list that the lookup methods
 * iterate. Scanner and active-field lookups read a ConfigStore that is created on first use and
 * kept.
 */
package unnamed;

import android.graphics.Color;

import com.elvishew.xlog.XLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class FormScreen extends ArrayList {
    public static final int DEFAULT_ID = 0;
    public final boolean userChip;
    public final String caption = "";
    public final boolean closeButton;
    public final Integer autoRefreshInterval;
    public final Integer activeFieldId;
    public final String sysName;
    public final TaskDispatcher dispatcher;
    public final Integer color;
    public final int sound;
    public final boolean gps;
    public String text = "";
    public boolean scanner = false;
    public ActionHandler actionHandler;
    public ConfigStore configStore;
    public int id = 0;

    public FormScreen(JsonDocument document) {
        this.dispatcher = new TaskDispatcher((byte) 4);
        ConfigReader defForm = (ConfigReader) document.get("DefForm");
        // The current id, 0, is the fallback when DefForm has no ID.
        this.id = defForm.getInteger(this.id, "ID");
        this.scanner = defForm.getBoolean("Scanner", this.scanner);
        this.userChip = defForm.getBoolean("UserChip", false);
        // -1 is the fallback when no active field is configured.
        this.activeFieldId = defForm.getInteger(-1, "AktivniPoleID");
        this.closeButton = defForm.getBoolean("XTlacitko", false);
        Integer refreshSeconds = defForm.getInteger(0, "AutoRefreshInterval");
        // The configured value is in seconds and stored in milliseconds, so 5 becomes 5000.
        this.autoRefreshInterval = Integer.valueOf(refreshSeconds.intValue() * 1000);
        this.sysName = defForm.getString("SysName", null);
        // Empties the list before any element is created from the Objekt sections.
        clear();
        // Stays null when Barva is absent.
        this.color = convertColor(defForm.findInteger("Barva"));
        this.sound = AlignmentUtils.soundFromName(defForm.getString("Zvuk", "Nic"));
        this.gps = defForm.getBoolean("GPS", false);
        // A gap in the numbering ends loading, so Objekt3 is never read if Objekt2 is missing.
        for (int i = 1; document.containsKey("Objekt" + String.valueOf(i)); i++) {
            // A failure in one section is logged and loading moves on to the next index.
            try {
                ConfigReader section = (ConfigReader) document.get("Objekt" + String.valueOf(i));
                Objects.requireNonNull(section);
                String type = section.getString("Typ", "");
                int typeId = 0;
                // A missing or empty Typ, or a name that throws IllegalArgumentException, leaves
                // typeId at 0 and the section creates no element.
                if (type != null && !type.isEmpty()) {
                    try {
                        typeId = AlignmentUtils.typeFromName(type);
                    } catch (IllegalArgumentException e) {
                        typeId = 0;
                    }
                }
                FormElement item = null;
                if (typeId != 0) {
                    // Indices without a case, such as 6, 7 and 10, leave item null, so those
                    // sections are skipped.
                    switch (AlignmentUtils.typeIndex(typeId)) {
                        case 0:
                            item = new TextBlock(this);
                            break;
                        case 1:
                            LineItem lineItem = new LineItem(this, 1, false);
                            item = lineItem;
                            lineItem.width = 40;
                            item.height = 15;
                            lineItem.alignment = ItemAlignment.TopLine;
                            lineItem.thickness = 1;
                            break;
                        case 2:
                            DividerItem dividerItem = new DividerItem(this, 3, false);
                            item = dividerItem;
                            dividerItem.thickness = 1;
                            break;
                        case 3:
                            item = new PrintItem(this);
                            break;
                        case 4:
                            item = new InputItem(this);
                            break;
                        case 5:
                            item = new SettingItem(this);
                            break;
                        case 8:
                            item = new CheckBoxItem(this);
                            break;
                        case 9:
                            item = new ImageItem(this, 10, false);
                            break;
                        case 11:
                            item = new ListTableConfig(this);
                            break;
                        case 12:
                            SignatureItem signatureItem = new SignatureItem(this, 13, true);
                            item = signatureItem;
                            signatureItem.text = "";
                            break;
                        case 13:
                            item = new MultilineItem(this);
                            break;
                        case 14:
                            FormSection formSection = new FormSection(this, 15, false);
                            item = formSection;
                            formSection.height = formSection.width = 90;
                            formSection.group = -1;
                            break;
                        case 15:
                            DateTimeItem dateTimeItem = new DateTimeItem(this);
                            item = dateTimeItem;
                            dateTimeItem.format = "DateTime";
                            dateTimeItem.order = 16;
                            break;
                        case 16:
                            item = new ChartSettings(this);
                            break;
                        case 17:
                            item = new CustomItem(this);
                            break;
                        case 18:
                            ProgressItem progressItem = new ProgressItem(this, 19, false);
                            item = progressItem;
                            progressItem.settings = new InputSettings();
                            break;
                    }
                }
                if (item != null) {
                    // The element reads its own properties from its section after the type
                    // defaults above are set.
                    item.loadFrom(section);
                    // On form 1000010 a print item whose keyboard flag is set is removed again
                    // after loading.
                    if ((item instanceof PrintItem) && this.id == 1000010 && ((PrintItem) item).keyboard) {
                        remove(item);
                    }
                }
            } catch (Exception ex) {
                XLog.e("CreateFromINI", ex);
            }
        }
    }

    // Converts a BGR-packed value into an Android color.
    public static Integer convertColor(Integer bgr) {
        if (bgr == null) {
            return null;
        }
        // For 0x00FF8040 this yields red 0x40, green 0x80 and blue 0xFF.
        return Color.rgb(bgr.intValue() & 255, (bgr.intValue() & 0xff00) >> 8, (bgr.intValue() & 16711680) >> 16);
    }

    public final boolean isScannerActive() {
        // Both the form's own flag and the stored scannerEnabled setting must be true.
        return this.scanner && getSettings().scannerEnabled;
    }

    public final boolean isMainForm() {
        return this.id == 1000001;
    }

    public final PrintItem findFocusedPrintItem() {
        // Returns the first focused print item in list order, or null if none is focused.
        Iterator<FormElement> it = iterator();
        while (it.hasNext()) {
            FormElement next = it.next();
            if (next instanceof PrintItem) {
                PrintItem printItem = (PrintItem) next;
                if (printItem.focused) {
                    return printItem;
                }
            }
        }
        return null;
    }

    public final FormElement findActiveField() {
        Iterator<FormElement> it = iterator();
        while (it.hasNext()) {
            FormElement next = it.next();
            // The stored AktivniPoleID wins, with the form's configured value as fallback, and it
            // is re-read for each element.
            if (next.id.equals(getSettings().getInteger(this.activeFieldId, "AktivniPoleID"))) {
                return next;
            }
        }
        // Null when no element carries the active field's id.
        return null;
    }

    // Only checks that every entry is a non-null form element.
    public final void validateElements() {
        Iterator<FormElement> it = iterator();
        while (it.hasNext()) {
            FormElement element = it.next();
            Objects.requireNonNull(element);
        }
    }

    /**
     * Created lazily on first access and reused on later calls.
     */
    public final ConfigStore getSettings() {
        ConfigStore configStore = this.configStore;
        if (configStore == null) {
            configStore = new ConfigStore();
            this.configStore = configStore;
        }
        return configStore;
    }
}
