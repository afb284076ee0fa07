/*
 * Holds the setup of a list-table form control and moves it to and from a PropertyMap. readFields
 * parses menu items, parallel column lists (some tab-separated, some one character per column) and
 * tab-separated data rows. It picks the selected row by matching ItemID against the active
 * column's value in each row and builds a map from names to colour column indexes. writeFields
 * reads the selected position back through findSelectedRow and writes that row's key value along
 * with the current column widths and order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ListTableConfig extends FormControl {
    public Integer colorEvenRow;
    public Integer colorHeader;
    public Integer colorOddRow;
    public Integer colorSelectedRow;
    public final ArrayList columns;
    public boolean doubleClick;
    public final ValueHolder menuHolder;
    public boolean hideSelection;
    public final ControlOptions options;
    public final ArrayList rows;
    /**
     * Maps a name to the index of the column that holds its colour: the name inside a
     * _CB_<name>_Color column, or, when a _RB_Color column exists, each visible non-colour
     * column's own name mapped to that row colour column.
     */
    public HashMap columnIndexByName;
    /**
     * -1 means no row is selected.
     */
    public int selectedIndex;
    /**
     * Selection matching and the Data output read this column's value from a row; while it is
     * null, -1 is passed to getValue as the index.
     */
    public ListColumn activeColumn = null;

    public ListTableConfig(FormScreen screen) {
        super(screen, 12, true);
        this.selectedIndex = -1;
        this.doubleClick = false;
        this.columns = new ArrayList();
        this.rows = new ArrayList();
        this.options = new ControlOptions();
        // Its payload is used as an ArrayList of MenuItemSpec when menu items are read.
        this.menuHolder = new ValueHolder((byte) 4);
        this.columnIndexByName = new HashMap();
    }

    @Override // unnamed.FormControl
    public final void readFields(PropertyMap props) {
        Pattern.compile("_CB_([A-Za-z0-9_]+)_Color");
        super.readFields(props);
        this.options.readFields(props);
        this.doubleClick = props.getBoolean("DoubleClick", this.doubleClick);
        String keyColumn = props.getString("KeyColumn", "").trim();
        // A tab is added to the end of each tab-separated list so every entry, the last included,
        // ends at a tab: "50\t80" becomes "50\t80\t" and yields 50, then 80.
        String sysNames = props.getString("SloupceSysName", "").trim() + "\t";
        String texts = props.getString("SloupceText", "").trim() + "\t";
        String widths = props.getString("SloupceSirka", "").trim() + "\t";
        // These four lists hold one character per column; alignments sets the column count, and
        // each of the others must be at least as long or substring(0, 1) throws
        // StringIndexOutOfBoundsException.
        String alignments = props.getString("SloupceZarovnani", "").trim();
        String dataTypes = props.getString("SloupceDatovyTyp", "").trim();
        String sortModes = props.getString("SloupceTrideni", "").trim();
        String visibleFlags = props.getString("SloupceVisible", "").trim();
        String systemFlags = props.getString("SloupceSystemovy", "").trim();
        String itemId = props.getString("ItemID", "");
        int controlId = this.id;
        ValueHolder holder = this.menuHolder;
        holder.getClass();
        String menuItems = props.getString("MenuItems", "");
        if (!menuItems.isEmpty()) {
            // Lines are split on literal backslash-n or on real newlines. Field 0 is a numeric id,
            // field 3 the text, and fields 1, 2 and 5 are flags that are true only for "1"; field
            // 4 is not read. A line with fewer than seven fields or a non-numeric id throws, and
            // nothing here catches it.
            for (String line : menuItems.replace("\\n", "\n").split("\n")) {
                String[] fields = line.replace("\\n", "").split("\t", -1); // an empty last field still counts
                int menuId = Integer.valueOf(fields[0]).intValue();
                String spare = fields[6];
                MenuItemSpec item = new MenuItemSpec(menuId, fields[3], fields[1].equals("1"), fields[2].equals("1"), fields[5].equals("1"));
                // Each menu item records this control's id as its owner.
                item.ownerId = controlId;
                ((ArrayList) holder.payload).add(item);
            }
        }
        // one column per alignment character; the other column lists are consumed in step
        while (alignments.length() > 0) {
            // Once a list runs out, indexOf returns -1, so the entry is empty (width 0) and
            // substring(0) leaves the remainder as it is.
            int sysNameTab = sysNames.indexOf("\t");
            String sysName = sysNameTab >= 0 ? sysNames.substring(0, sysNameTab) : "";
            sysNames = sysNames.substring(sysNameTab + 1);
            int textTab = texts.indexOf("\t");
            String text = textTab >= 0 ? texts.substring(0, textTab) : "";
            texts = texts.substring(textTab + 1);
            int widthTab = widths.indexOf("\t");
            // An empty width entry, as in the middle of "50\t\t80", throws NumberFormatException.
            int width = widthTab >= 0 ? Integer.valueOf(widths.substring(0, widthTab)).intValue() : 0;
            widths = widths.substring(widthTab + 1);
            boolean centered = alignments.substring(0, 1).equals("C");
            // C gives 3, L gives 1 and every other character gives 2.
            int alignment = 2;
            if (centered) {
                alignment = 3;
            } else if (alignments.substring(0, 1).equals("L")) {
                alignment = 1;
            }
            alignments = alignments.substring(1);
            // B gives 4, D gives 3, N gives 2, C keeps 5 and every other character gives 1.
            int dataType = 5;
            if (dataTypes.substring(0, 1).equals("B")) {
                dataType = 4;
            } else if (dataTypes.substring(0, 1).equals("D")) {
                dataType = 3;
            } else if (dataTypes.substring(0, 1).equals("N")) {
                dataType = 2;
            } else if (!dataTypes.substring(0, 1).equals("C")) {
                dataType = 1;
            }
            dataTypes = dataTypes.substring(1);
            boolean isKey = sysName.equals(keyColumn);
            boolean visible = visibleFlags.substring(0, 1).equals("1");
            visibleFlags = visibleFlags.substring(1);
            // A gives 1, D gives 2, X gives 3 and every other character gives 4.
            int sortMode = 4;
            if (sortModes.substring(0, 1).equals("A")) {
                sortMode = 1;
            } else if (sortModes.substring(0, 1).equals("D")) {
                sortMode = 2;
            } else if (sortModes.substring(0, 1).equals("X")) {
                sortMode = 3;
            }
            sortModes = sortModes.substring(1);
            systemFlags.substring(0, 1).equals("1");
            // The system flags are still advanced one character per column, so this list must be
            // at least as long as the alignments too.
            systemFlags = systemFlags.substring(1);
            new ListColumn(this, isKey, visible, sysName, text, width, alignment, dataType, sortMode);
        }
        String items = props.getString("Items", "");
        if (!items.isEmpty()) {
            // Rows are split on a space followed by literal backslash-n, or on real newlines.
            for (String line : items.replace(" \\n", "\n").split("\n")) {
                try {
                    // The row is added to rows before its cells are parsed, so a row whose parsing
                    // throws stays in the list; the exception is printed and the next line is
                    // read.
                    ListRow row = new ListRow();
                    row.owner = this;
                    row.values = new ArrayList();
                    this.rows.add(row);
                    // A space after each tab keeps trailing empty cells, which split would drop:
                    // "a\t\t" becomes "a\t \t ", splits into three parts and trims to "a", "", "".
                    String[] cells = line.replace("\t", "\t ").split("\t");
                    for (int i = 0; i < cells.length; i++) {
                        cells[i] = cells[i].trim();
                    }
                    Collections.addAll(row.values, cells);
                    ListColumn keyCol = this.activeColumn;
                    // Every match overwrites selectedIndex, so the last row whose value equals
                    // ItemID wins.
                    if (row.getValue(keyCol != null ? keyCol.owner.columns.indexOf(keyCol) : -1).equals(itemId)) {
                        this.selectedIndex = row.owner.rows.indexOf(row);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Rebuilt on each read so that names from an earlier read are dropped.
        this.columnIndexByName = new HashMap();
        Pattern colorPattern = Pattern.compile(".*_CB_([A-Za-z0-9_]+)_Color$");
        Integer rowColorColumn = null;
        int index = 0;
        ArrayList columnList;
        // Finds the first column whose name ends in _RB_Color, leaving rowColorColumn null if none
        // does. columnList is assigned inside the loop, which gives the later loops their list.
        while (true) {
            columnList = this.columns;
            if (index >= columnList.size()) {
                break;
            }
            String name = ((ListColumn) columnList.get(index)).sysName;
            if (name != null && name.endsWith("_RB_Color")) {
                rowColorColumn = Integer.valueOf(index);
                break;
            }
            index++;
        }
        // maps the name inside each "_CB_<name>_Color" column to that column's index
        for (int i = 0; i < columnList.size(); i++) {
            // For a column named Order_CB_Total_Color at index 4, group 1 is Total, so Total maps
            // to 4.
            Matcher matcher = colorPattern.matcher(((ListColumn) columnList.get(i)).sysName);
            if (matcher.matches()) {
                String group = matcher.group(1);
                this.columnIndexByName.put(group, Integer.valueOf(i));
            }
        }
        // Visible columns whose names don't end in _Color fall back to the row colour column.
        // putIfAbsent keeps any _CB_ mapping already made: with Total at 4 and _RB_Color at 6,
        // Total stays 4 while a visible Name column maps to 6.
        if (rowColorColumn != null) {
            Iterator it = columnList.iterator();
            while (it.hasNext()) {
                ListColumn column = (ListColumn) it.next();
                String name = column.sysName;
                if (column.visible && !name.endsWith("_Color")) {
                    this.columnIndexByName.putIfAbsent(name, rowColorColumn);
                }
            }
        }
        this.colorHeader = FormScreen.convertColor(props.getValue("ColorHeader"));
        this.colorSelectedRow = FormScreen.convertColor(props.getValue("ColorSelectedRow"));
        this.colorEvenRow = FormScreen.convertColor(props.getValue("ColorEvenRow"));
        this.colorOddRow = FormScreen.convertColor(props.getValue("ColorOddRow"));
        this.hideSelection = props.getBoolean("HideSelection", false);
    }

    /**
     * Reads an int from the screen's settings, keyed by this control's id as a string, and hands
     * selectedIndex to getInt as well; writeFields uses the result as an index into rows.
     */
    public final int findSelectedRow() {
        ConfigStore configStore = this.screen.getSettings();
        String key = this.id.toString();
        return configStore.getInt(this.selectedIndex, key);
    }

    @Override // unnamed.FormControl
    public final void writeFields(PropertyMap props) {
        String data;
        super.writeFields(props);
        int selectedRow = findSelectedRow();
        ListRow row = null;
        // A negative position such as -1 means no selection, and Data is then written as an empty
        // string.
        if (selectedRow >= 0) {
            row = (ListRow) this.rows.get(selectedRow);
        }
        if (row == null) {
            data = "";
        } else {
            ListColumn keyCol = this.activeColumn;
            data = row.getValue(keyCol != null ? keyCol.owner.columns.indexOf(keyCol) : -1);
        }
        props.put("Data", data);
        StringBuilder widthsBuilder = new StringBuilder();
        StringBuilder orderBuilder = new StringBuilder();
        // first holds back the separator before the first column, so both outputs are tab-joined:
        // columns A and B with widths 50 and 80 give SloupceSirka "50\t80" and SloupcePoradi
        // "A\tB".
        boolean first = true;
        int i = 0;
        while (true) {
            ArrayList columnList = this.columns;
            // The loop ends only here, after both properties are written.
            if (i >= columnList.size()) {
                props.put("SloupceSirka", widthsBuilder.toString());
                props.put("SloupcePoradi", orderBuilder.toString());
                return;
            }
            if (!first) {
                orderBuilder.append('\t');
                widthsBuilder.append('\t');
            }
            ListColumn column = (ListColumn) (i >= 0 && i < columnList.size() ? columnList.get(i) : null);
            widthsBuilder.append(column.width);
            orderBuilder.append(column.sysName);
            first = false;
            i++;
        }
    }
}
