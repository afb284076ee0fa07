/*
 * Pairs an EditText, which takes all the width the button leaves, with a scan button that starts
 * hidden. The overrides pass the id, enabled state, focusability and focus listener to the inner
 * views, so code that sets these on the component acts on the edit field. Whenever the button is
 * visible, onLayout makes it a square as high as the row.
 */
package cz.garbevio.sdclient.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class ScanEdit extends LinearLayout {

    private final EditText edit;
    private final Button scanButton;

    public ScanEdit(Context context) {
        super(context);
        setOrientation(HORIZONTAL);

        // super is called because the overridden setFocusable forwards to edit, which is not yet
        // assigned here.
        super.setFocusable(false);
        super.setFocusableInTouchMode(false);

        edit = new EditText(context);
        edit.setPadding(10, 0, 10, 0);
        // Width 0 with weight 1 gives the edit all the space left after the button.
        addView(edit, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));

        scanButton = new Button(context);
        scanButton.setVisibility(GONE);
        scanButton.setFocusable(false);
        scanButton.setFocusableInTouchMode(false);
        scanButton.setText("❙❘❚❘❙");

        addView(scanButton);
    }

    public EditText getEdit() {
        return edit;
    }

    public Button getScanButton() {
        return scanButton;
    }

    public void showScanButton(boolean show) {
        scanButton.setVisibility(show ? VISIBLE : GONE);
        requestLayout();
    }

    /** Id se předává vnitřnímu editu */
    @Override
    public void setId(int id) {
        // The container keeps no id of its own, so a lookup by this id finds the inner EditText.
        edit.setId(id);
        // Tlačítko necháváme bez id.
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the children change; the container's own enabled state stays as it was.
        edit.setEnabled(enabled);
        scanButton.setEnabled(enabled);
    }

    @Override
    public void setFocusable(boolean focusable) {
        edit.setFocusable(focusable);
        edit.setFocusableInTouchMode(focusable);
        scanButton.setFocusable(focusable);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        edit.setOnFocusChangeListener(l);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scanButton.getVisibility() == VISIBLE) {
            int h = getHeight();
            LayoutParams p = (LayoutParams) scanButton.getLayoutParams();
            p.width = h;
            p.height = h;
            // A row 120 px high gives a 120×120 button; the new params take effect in the layout
            // pass that follows.
            scanButton.setLayoutParams(p);
        }
    }
}
