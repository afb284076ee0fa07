/*
 * Holds one browser row as a list of trimmed cell strings split from tab-separated text.
 */
package cz.garbevio.sdclient.models;

import java.util.ArrayList;
import java.util.Collections;

public final class TBrowserItem {
	private TBrowser Parent;
	private ArrayList<String> cells;

	TBrowserItem(TBrowser _Parent) {
		Parent = _Parent;
		cells = new ArrayList<String>();
	}

	void setData(String s) throws Exception {
		String ss[];
		int i;

		// A space after each tab keeps empty trailing cells that split would drop, e.g. "a\t\t"
		// gives a, "", "".
		s = s.replace("\t", "\t ");
		ss = s.split("\t");
		for (i=0; i<ss.length; i++)
			ss[i]=ss[i].trim();
		// Appends rather than replaces, so a second call makes the row longer.
		Collections.addAll(cells, ss);
	}

	public String getColumnData(int column) {
		if (column < 0 || column >= cells.size()) return "";
		return cells.get(column);
	}

	public Integer getRowIndex() {
		return Parent.Items.indexOf(this);
	}

}
