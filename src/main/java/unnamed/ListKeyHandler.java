/*
 * Handles keys on a ListView. On key release, DPAD down or 2 and DPAD up or 8 pass the checked
 * position plus or minus one to ListController.c, and Enter dispatches a key through the owner's
 * activity once a row is selected. Tab on key press moves focus downward. Both the press and
 * release events of the handled keys are consumed.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import cz.garbevio.sdclient.MainActivity;

public final class ListKeyHandler implements View.OnKeyListener {
    public final ListController owner;
    public final ListView listView;
    public final ListTableConfig navigator;

    public ListKeyHandler(ListController owner, ListView listView, ListTableConfig navigator) {
        this.owner = owner;
        this.listView = listView;
        this.navigator = navigator;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        MainActivity activity = this.owner.activity;

        if (event.getAction() == KeyEvent.ACTION_UP) {
            ListView listView = this.listView;
            // With nothing checked this is ListView.INVALID_POSITION (-1), so down passes 0 and up
            // passes -2.
            int selectedPosition = listView.getCheckedItemPosition();

            // Down/next moves selection forward, up/previous moves it back, enter confirms
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_2) {
                ListController.c(selectedPosition + 1, listView);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_8) {
                ListController.c(selectedPosition - 1, listView);
            } else {
                ListTableConfig config = this.navigator;
                int selectedRowIndex = config.findSelectedRow();
                // Enter does nothing unless findSelectedRow returns a non-negative index, and
                // other keys fall through with no action.
                if (selectedRowIndex >= 0 && (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // With doubleClick set, the list's selectedKey is dispatched; otherwise the
                    // key of the screen's focused item is dispatched, if there is one.
                    if (config.doubleClick) {
                        activity.dispatchCode(config.selectedKey);
                    } else {
                        FormScreen screen = config.screen;
                        FormElement focusedItem = screen.findFocusedItem();
                        if (focusedItem != null) {
                            activity.dispatchCode(focusedItem.key);
                        }
                    }
                }
            }
        }

        // Tab moves focus to the view below
        if (keyCode == KeyEvent.KEYCODE_TAB && event.getAction() == KeyEvent.ACTION_DOWN) {
            View nextView = view.focusSearch(View.FOCUS_DOWN);
            if (nextView != null) {
                nextView.requestFocus();
            }
        }

        // The result ignores the action, so the down and up events of these seven codes are both
        // consumed, while every other key reaches default handling.
        return keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_TAB || keyCode == KeyEvent.KEYCODE_2 || keyCode == KeyEvent.KEYCODE_8;
    }
}
