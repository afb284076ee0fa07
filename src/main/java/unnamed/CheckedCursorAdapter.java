/*
 * Fills a multi-choice dialog list from a cursor. Each row shows one column as the label of a
 * CheckedTextView and takes its checked state in the list from a second column. The constructor
 * looks up both column positions once, and new rows are inflated from the controller's
 * multi-choice item layout through the params' inflater.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;

import androidx.appcompat.app.AlertController$RecycleListView;

public final class CheckedCursorAdapter extends CursorAdapter {
    public final int checkedColumnIndex;
    public final DialogController layoutHolder;
    public final AlertController$RecycleListView listView;
    public final DialogParams owner;
    public final int textColumnIndex;

    public CheckedCursorAdapter(DialogParams params, ContextThemeWrapper contextThemeWrapper, Cursor cursor, AlertController$RecycleListView recycleListView, DialogController controller) {
        super(contextThemeWrapper, cursor, false);
        this.owner = params;
        this.listView = recycleListView;
        this.layoutHolder = controller;
        // The lookups use the cursor the adapter now holds, and getColumnIndexOrThrow throws
        // IllegalArgumentException if either named column is missing, so a bad column name fails
        // here and not during binding.
        Cursor attachedCursor = getCursor();
        this.textColumnIndex = attachedCursor.getColumnIndexOrThrow(params.labelColumn);
        this.checkedColumnIndex = attachedCursor.getColumnIndexOrThrow(params.checkedColumn);
    }

    @Override // android.widget.CursorAdapter
    public final void bindView(View view, Context context, Cursor cursor) {
        ((CheckedTextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(this.textColumnIndex));
        // Only an integer value of exactly 1 checks the item; 0, 2 or any other value leaves it
        // unchecked.
        this.listView.setItemChecked(cursor.getPosition(), cursor.getInt(this.checkedColumnIndex) == 1);
    }

    @Override // android.widget.CursorAdapter
    public final View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return this.owner.inflater.inflate(this.layoutHolder.multiChoiceItemLayout, viewGroup, false);
    }
}
