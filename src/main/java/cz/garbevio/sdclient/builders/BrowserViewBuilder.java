/*
 * Builds a data grid for a browser control: a header row of clickable column cells, a ListView
 * filled by an adapter that renders each item's visible columns, and touch, key and pinch
 * handlers. Selection goes through moveSelection and saveSelectedRow into the control's focused
 * item index, and the adapter reads that index back to color the selected row. Header clicks,
 * Enter and double taps all end in listener.onViewAction with a control ID. build writes the
 * textColor and scaleGestureDetector fields, and the adapter and the scale listener read them
 * later, so they hold the values from the most recent build call.
 */
package cz.garbevio.sdclient.builders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvishew.xlog.XLog;

import cz.garbevio.sdclient.R;
import cz.garbevio.sdclient.events.IViewEventsListener;
import cz.garbevio.sdclient.factories.ViewBuilderFactory;
import cz.garbevio.sdclient.models.TBrowser;
import cz.garbevio.sdclient.models.TBrowserCol;
import cz.garbevio.sdclient.models.TBrowserItem;
import cz.garbevio.sdclient.models.TFControl;
import cz.garbevio.sdclient.models.TermForm;
import cz.garbevio.sdclient.models.TermFormViewModel;
import cz.garbevio.sdclient.models.TypColumnData;
import cz.garbevio.sdclient.views.GridCell;
import cz.garbevio.sdclient.views.HeaderCell;

import java.util.ArrayList;

public class BrowserViewBuilder implements ControlViewBuilder<TBrowser> {
    private final Context context;
    private final IViewEventsListener listener;
    /**
     * Each cell's view ID is its column index plus this offset, so column 3 gets 80003. Recycled
     * rows find their cells again by these IDs.
     */
    final int COLUMN_START_ID = 80000;
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;
    /**
     * Set in build and read by BrowseAdapter.getView each time a row is drawn, so adapters use the
     * builder's current value.
     */
    int textColor;

    public BrowserViewBuilder(Context activityContext, IViewEventsListener parentListener) {
        context = activityContext;
        listener = parentListener;
    }

    @Override
    public View build(final TBrowser control) {
        // Takes the server font color when allowed; both fallback cases use the theme's text_color
        // attribute.
        textColor = ViewBuilderFactory.getServerColorOrDefault(control.getTextX().FontColor,
                () -> ViewBuilderFactory.getColorByAttr(context, R.attr.text_color),
                () -> ViewBuilderFactory.getColorByAttr(context, R.attr.text_color));

        // Datagrid will be defined as layout (View Group)
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View gridlayout = layoutInflater.inflate(R.layout.datagrid_layout, null);

        // Instance of Adapter. Create new for rebuild grid
        final BrowseAdapter adapter = new BrowseAdapter(control, context);
        gridlayout.setBackgroundColor(ViewBuilderFactory.SupportsServerColors() ? control.Barva : Color.TRANSPARENT);

        // scaling
        scaleGestureDetector = new ScaleGestureDetector(context, new GridOnGestureScaleListener(gridlayout, control));
        // The scale detector only sees events routed through this listener. The grid layout's own
        // onTouchEvent runs first so plain scrolling keeps working, and the scale detector's
        // result decides whether the event is consumed.
        gridlayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gridlayout.onTouchEvent(event);   // Let the default/simple scroll gestures still work
                return scaleGestureDetector.onTouchEvent(event);
            }
        });

        // header
        LinearLayout headerView = gridlayout.findViewById(R.id.grid_header);
        headerView.setBackgroundColor(ViewBuilderFactory.getServerColorOrDefault(control.getColorHeader(),
                () -> Color.parseColor("#C0C0C0"),
                () -> ViewBuilderFactory.getColorByAttr(context, R.attr.grid_header_background)));

        for (final TBrowserCol column : adapter.visibleColumns) {
            TextView headerCell = new HeaderCell(context, column);
            headerCell.setTextColor(textColor);
            headerCell.setFocusable(false);
            control.getTextX().SetStyleAndSize(headerCell);

            headerCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before notifying the listener, a header click stores exit code 1001 and the
                    // column's Sysname in the form's view model. The handler for this control ID
                    // can then read which column was clicked.
                    TermFormViewModel viewModel = control.get_Form().getViewModel();
                    viewModel.setExitCode(1001);
                    viewModel.setExitParam(column.Sysname);
                    listener.onViewAction(control.getID());
                }
            });

            LinearLayout.LayoutParams cellLayout = new LinearLayout.LayoutParams(column.Sirka, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerCell.setPadding(5, 0, 5, 0);
            headerView.addView(headerCell, cellLayout);
        }

        // Fill space after last column in header
        if (adapter.emptyColumnSize > 0) {
            headerView.addView(new TextView(context),
                    new RelativeLayout.LayoutParams(adapter.emptyColumnSize, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        final ListView list = gridlayout.findViewById(R.id.grid_items);
        list.setFocusable(control.isFocusable());
        list.setTag(control.getID());
        // The list's ID is the control ID; refreshBrowserColumnWidth finds the list again through
        // this ID.
        list.setId(control.getID());

        // --setup the adapter
        list.setAdapter(adapter);

        // Registering context menus needs an Activity. With any other context the grid is built
        // without context menus.
        Activity activity = tryGetActivity(context);
        if (activity != null) {
            // Register the grid area and the list for context menus
            View gridArea = gridlayout.findViewById(R.id.grid_area);
            gridArea.setTag(control.getID());
            gridArea.setFocusable(false);

            activity.registerForContextMenu(gridArea);
            activity.registerForContextMenu(list);
        }

        // Restore the selection
        TBrowserItem selectedItem = control.getFocusedItem();
        // A saved focused item is reselected through post, so the move runs after the list has
        // laid out. When there is no saved item, the first row is checked and becomes the focused
        // item; an empty list gets neither.
        if (selectedItem != null) {
            // Refocus on selected item
            list.post(() -> moveSelection(selectedItem.getRowIndex(), list));
        } else if (!control.Items.isEmpty()) {
            list.setItemChecked(0, true);
            control.setFocusedItem(adapter.getItem(0));
            list.setSelection(0);
        }

        // Gaining focus marks the control as focused. Any focus change also swaps the selected-row
        // color between the focus color and its darker no-focus variant, which needs the rows
        // redrawn.
        list.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) control.setFocused();
            adapter.setListHasFocus(hasFocus);
            adapter.notifyDataSetChanged();
        });

        // Navigation and Enter act on key release, and digits 2 and 8 move down and up like the
        // D-pad. The listener reports these keys as consumed on both press and release, so the
        // ListView does not also move its own selection.
        list.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                int selection = list.getCheckedItemPosition();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_2:
                        moveSelection(selection + 1, list);
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_8:
                        moveSelection(selection - 1, list);
                        break;
                    case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // Enter does nothing while the form is locked or no row is focused.
                        // Otherwise it fires this control's action when Doubleclick is set, or
                        // else the form's default button if there is one.
                        if (!control.get_Form().isFormLocked() && control.getFocusedItemIndex() >= 0) {
                            if (control.Doubleclick) {
                                listener.onViewAction(control.getID());
                            } else {
                                TFControl defaultButton = control.get_Form().getDeafultButton();
                                if (defaultButton != null) listener.onViewAction(defaultButton.getID());
                            }
                        }
                        break;
                }
            } else if (keyCode == KeyEvent.KEYCODE_TAB && event.getAction() == KeyEvent.ACTION_DOWN) {
                View nextFocused = v.focusSearch(View.FOCUS_DOWN);
                if (nextFocused != null) nextFocused.requestFocus();
            }

            return keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    || keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_TAB
                    || keyCode == KeyEvent.KEYCODE_2
                    || keyCode == KeyEvent.KEYCODE_8;
        });

        // Detect when user clicks on a different item
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped row becomes the focused item. Any exception is shown in a dialog
                // instead of leaving the click callback.
                try {
                    list.requestFocus();
                    control.setFocused();
                    view.setSelected(true);
                    BrowseAdapter adapter = (BrowseAdapter) parent.getAdapter();
                    saveSelectedRow(adapter, position);
                } catch (Exception ex) {
                    ShowException(ex);
                }
            }
        });

        // Double taps on rows go to GridOnGestureListener. An exception thrown there is shown in a
        // dialog, and the touch is then left unconsumed.
        GestureDetector gestureDetector = new GestureDetector(context, new GridOnGestureListener(list));
        list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    return gestureDetector.onTouchEvent(event);
                } catch (Exception ex) {
                    ShowException(ex);
                    return false;
                }
            }
        });

        try {
            list.setNestedScrollingEnabled(true);
        } catch (NoSuchMethodError e) {  // Older version of Android throw error
            e.printStackTrace();
        }

        return gridlayout;
    }

    private Activity tryGetActivity(Context context) {
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * Positions outside 0 to count-1 are ignored, so moving past either end does nothing. For
     * example, with 5 rows a move from 4 to 5 is dropped.
     */
    private void moveSelection(int position, ListView list) {
        BrowseAdapter adapter = (BrowseAdapter) list.getAdapter();
        int count = adapter.getCount();

        if (position >= 0 && position < count) {
            list.setItemChecked(position, true);
            list.setSelection(position);
            saveSelectedRow(adapter, position);
        }
    }

    /**
     * Stores the position as the control's focused index. Rows are redrawn only when columns are
     * colored and the selected row is shown, because only then do cell backgrounds depend on which
     * row is focused.
     */
    private void saveSelectedRow(BrowseAdapter adapter, int position) {
        adapter.BrowserDefinition.setFocused();
        adapter.BrowserDefinition.setFocusedItemIndex(position);

        if (adapter.BrowserDefinition.isColoredColumns() && adapter.BrowserDefinition.ShowSelectedRow()) {
            adapter.notifyDataSetChanged();  // needed for update row colors
        }
    }

    /**
     * Logs the error and shows its toString text in an alert built on the builder's context.
     */
    private void ShowException(Throwable ex) {
        XLog.e(ex.getMessage(), ex);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage(ex.toString());
        alert.show();
    }

    private final class BrowseAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final Context actvity;
        private boolean parentHasFocus = false;
        /**
         * Filled in the constructor with the definition's visible Columns, in order. An index into
         * this list is also the position of the header cell and of the row cell, which the scale
         * listener relies on.
         */
        private final ArrayList<TBrowserCol> visibleColumns;
        private final TBrowser BrowserDefinition;
        private final int emptyColumnSize;
        private final int selectedRowColorFocus;
        private final int selectedRowColorNoFocus;
        private final int colorRowEven;
        private final int colorRowOdd;

        BrowseAdapter(TBrowser browseDefinition, Context _actvity) {
            BrowserDefinition = browseDefinition;
            actvity = _actvity;
            inflater = (LayoutInflater) actvity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int columnWidthSum = 0;

            visibleColumns = new ArrayList<TBrowserCol>();
            for (TBrowserCol column : browseDefinition.Columns) {
                if (column.getVisible()) {
                    visibleColumns.add(column);
                    columnWidthSum = columnWidthSum + column.Sirka;
                }
            }

            // This is zero or negative when the visible columns reach or pass Width; build adds
            // the header filler only when it is positive.
            emptyColumnSize = BrowserDefinition.Width - columnWidthSum;

            selectedRowColorFocus = ViewBuilderFactory.getServerColorOrDefault(browseDefinition.getColorSelectedRow(),
                    () -> ViewBuilderFactory.getColorByAttr(_actvity, R.attr.grid_selected_row),
                    () -> ViewBuilderFactory.getColorByAttr(_actvity, R.attr.grid_selected_row));
            // Rows drawn while the list lacks focus use the focus color at 75 percent brightness.
            selectedRowColorNoFocus = darkenColor(selectedRowColorFocus, 0.75f);

            colorRowEven = ViewBuilderFactory.getServerColorOrDefault(browseDefinition.getColorEvenRow(), () -> Color.WHITE, () -> Color.TRANSPARENT);
            colorRowOdd = ViewBuilderFactory.getServerColorOrDefault(browseDefinition.getColorOddRow(), () -> Color.parseColor("#FAFAFA"), () -> Color.TRANSPARENT);
        }

        public void setListHasFocus(boolean value) {
            parentHasFocus = value;
        }

        @Override
        public int getCount() {
            return BrowserDefinition.Items.size();
        }

        @Override
        public TBrowserItem getItem(int position) {
            return BrowserDefinition.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            // IDs start at 1, so position 0 has ID 1.
            return position + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vh;

            // Cells are created only for new rows: one GridCell per visible column, with col.Sirka
            // as its width. Recycled rows keep their cells and are only refilled below.
            if (convertView == null) {
                vh = inflater.inflate(R.layout.grid_row, null);
                LinearLayout row = (LinearLayout) vh;

                for (TBrowserCol col : visibleColumns) {
                    GridCell dataCell = new GridCell(actvity);
                    dataCell.setFocusable(false);
                    dataCell.setId(col.getColumnIndex() + COLUMN_START_ID);
                    LinearLayout.LayoutParams cellLayout = new LinearLayout.LayoutParams(col.Sirka, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dataCell.setPadding(5, 0, 5, 0);
                    row.addView(dataCell, cellLayout);
                }
            } else {
                vh = convertView;
            }

            int rowColorFocus = parentHasFocus ? selectedRowColorFocus : selectedRowColorNoFocus;
            boolean isEvenRow = position % 2 == 0;
            TBrowserItem browserItem = getItem(position);

            for (TBrowserCol col : visibleColumns) {
                GridCell dataCell = vh.findViewById(col.getColumnIndex() + COLUMN_START_ID);

                BrowserDefinition.getTextX().SetStyleAndSize(dataCell);
                dataCell.setTextColor(textColor);

                boolean isSelectedRow = position == BrowserDefinition.getFocusedItemIndex();
                boolean isColorColumn = col.DatovyTyp == TypColumnData.Color;

                // When the item at this position is null, the cell shows the column's Nazev. Color
                // columns never get text; their value is drawn as a circle instead.
                String cellText = browserItem != null ? browserItem.getColumnData(col.getColumnIndex()) : null;

                // set text or column name
                if (browserItem == null) {
                    dataCell.setText(col.Nazev);
                } else if (!isColorColumn) {
                    dataCell.setText(cellText);
                }

                // When ShowSelectedRow is on, the selected row's cells are transparent so the
                // row's activated color shows through. All other cells take the per-column,
                // per-row color from the definition.
                int bgColor = isSelectedRow && BrowserDefinition.ShowSelectedRow() ? Color.TRANSPARENT : BrowserDefinition.GetColorForCellInColumnAndRow(col, browserItem);

                // The text of a color column is parsed as an integer, converted by
                // ConvertWindowsColorToAndroidColor, and painted as a circle over bgColor. If
                // parsing or conversion throws, the cell gets the plain background instead.
                if (isColorColumn && cellText != null && !cellText.isEmpty()) {
                    try {
                        int colorValue = TermForm.ConvertWindowsColorToAndroidColor(Integer.parseInt(cellText));
                        Drawable colorBackground = new DrawableColor(colorValue, bgColor);
                        dataCell.setBackground(colorBackground);
                    } catch (Exception ex) {
                        dataCell.setBackgroundColor(bgColor);
                    }
                } else {
                    dataCell.setBackgroundColor(bgColor);
                }

                switch (col.Zarovnani) {
                    case Left:
                        dataCell.setGravity(Gravity.START);
                        break;
                    case Center:
                        dataCell.setGravity(Gravity.CENTER_HORIZONTAL);
                        break;
                    case Right:
                        dataCell.setGravity(Gravity.END);
                        break;
                }
            }

            // set row color
            if (isEvenRow) {
                vh.setBackground(createRowSelector(rowColorFocus, colorRowEven, colorRowEven));
            } else {
                vh.setBackground(createRowSelector(rowColorFocus, colorRowOdd, colorRowOdd));
            }

            return vh;
        }

        /**
         * StateListDrawable uses the first state set that matches, so the empty catch-all set must
         * stay last. The activated state is added only when ShowSelectedRow is set; otherwise a
         * checked row looks like any other row.
         */
        private StateListDrawable createRowSelector(int rowColorFocus, int rowColorNoFocus, int rowColorNormal) {
            StateListDrawable sld = new StateListDrawable();

            if (BrowserDefinition.ShowSelectedRow()) {
                sld.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(rowColorFocus));
            }
            sld.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(rowColorNoFocus));
            sld.addState(new int[]{}, new ColorDrawable(rowColorNormal));
            return sld;
        }
    }

    private final class GridOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        private final ListView listView;

        public GridOnGestureListener(ListView _listView) {
            listView = _listView;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            try {
                BrowseAdapter adapter = (BrowseAdapter) listView.getAdapter();
                if (adapter.BrowserDefinition.Doubleclick) {
                    // pointToPosition returns ListView.INVALID_POSITION (-1) when no row is under
                    // the tap, and that value is still passed to saveSelectedRow. The action fires
                    // only if the focused index is then at least 0 and the form is unlocked.
                    int position = listView.pointToPosition((int) event.getX(), (int) event.getY());

                    // select the tapped row before firing the action
                    saveSelectedRow(adapter, position);

                    if (adapter.BrowserDefinition.getFocusedItemIndex() >= 0 && !adapter.BrowserDefinition.get_Form().isFormLocked()) {
                        listener.onViewAction(adapter.BrowserDefinition.getID());
                    }
                }
            } catch (Exception ex) {
                ShowException(ex);
            }

            // Double taps are reported as consumed even when Doubleclick is off or an exception
            // was shown.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
        }
    }

    private final class GridOnGestureScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private final View gridlayout;
        private final TBrowser browseDefinition;
        private int scaleSize;
        private int columnIndex;
        private float lastSpanX;
        private float lastSpanY;

        public GridOnGestureScaleListener(View gridlayout, TBrowser browseDefinition) {
            this.gridlayout = gridlayout;
            this.browseDefinition = browseDefinition;
        }

        /**
         * Turns the gesture focus into header coordinates by adding the grid's horizontal scroll,
         * then picks the header child whose span contains that point. If no child matches, the
         * previous columnIndex stays, which starts at 0.
         */
        private void computeColumnIndex() {
            LinearLayout headerView = gridlayout.findViewById(R.id.grid_header);
            int columnX = (int) scaleGestureDetector.getFocusX() + gridlayout.getScrollX();

            for (int i = 0; i < headerView.getChildCount(); i++) {
                View headerCell = headerView.getChildAt(i);
                if (headerCell.getLeft() <= columnX && columnX < headerCell.getLeft() + headerCell.getWidth()) {
                    columnIndex = i;
                }
            }
        }

        private void refreshBrowserColumnWidth() {
            LinearLayout headerView = gridlayout.findViewById(R.id.grid_header);
            ListView listView = gridlayout.findViewById(browseDefinition.getID());
            View resizedHeaderCell = headerView.getChildAt(columnIndex);

            // The width shrinks by scaleSize, so width 150 with scaleSize 10 becomes 140. The
            // resize is refused when the new width would be at or below the cell height; with
            // height 40 the column stops at 41. The new width goes to the cell in each visible row
            // and into the column's Sirka, which getView uses for rows created later. The loop
            // stops at the first row with too few children.
            int newWidth = resizedHeaderCell.getWidth() - scaleSize;
            int cellHeight = resizedHeaderCell.getHeight();
            LinearLayout.LayoutParams cellLayout = new LinearLayout.LayoutParams(newWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (newWidth > cellHeight) {
                resizedHeaderCell.setLayoutParams(cellLayout);

                for (int i = 0; i < listView.getChildCount(); i++) {
                    LinearLayout row = (LinearLayout) listView.getChildAt(i);
                    if (row.getChildCount() <= columnIndex) break;

                    TBrowserCol col = ((BrowseAdapter) listView.getAdapter()).visibleColumns.get(columnIndex);
                    col.Sirka = newWidth;

                    View cell = row.getChildAt(columnIndex);
                    cell.setLayoutParams(cellLayout);
                }
            }
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            lastSpanX = detector.getCurrentSpanX();
            lastSpanY = detector.getCurrentSpanY();
            scaleSize = 0;
            computeColumnIndex();

            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float spanX = detector.getCurrentSpanX();
            float spanY = detector.getCurrentSpanY();
            double lastDistance = Math.sqrt(lastSpanX * lastSpanX + lastSpanY * lastSpanY);
            double distance = Math.sqrt(spanX * spanX + spanY * spanY);
            // Pinching in gives a positive scaleSize and narrows the column; spreading gives a
            // negative one and widens it. For example, spans going from (100, 0) to (90, 0) give a
            // scaleSize of 10.
            scaleSize = (int) Math.round(lastDistance - distance);

            refreshBrowserColumnWidth();

            // The spans are kept so that each onScale applies only the change since the previous
            // step, not since the gesture began.
            lastSpanX = spanX;
            lastSpanY = spanY;

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scaleSize = 0;  // reset size for next zoom; onScale has already applied the last step
            refreshBrowserColumnWidth();
        }
    }

    /**
     * Fills its bounds with the background color, then draws a circle in the cell's color at the
     * center. The circle's radius is 80 percent of half the smaller side.
     */
    private static final class DrawableColor extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private ColorFilter colorFilter;
        private int alpha = 0xFF;
        private int circleColor;
        private int backgroundColor;

        DrawableColor(int _color, int _backgroundColor) {
            circleColor = _color;
            backgroundColor = _backgroundColor;
        }

        @Override
        public void draw(Canvas canvas) {
            // Get the drawable's bounds
            Rect bounds = getBounds();

            // The unsigned shift by 24 gives the alpha byte, so 0x80FF0000 yields 0x80 and the
            // background is filled. A fully transparent background is skipped.
            if (backgroundColor >>> 24 != 0) {
                paint.setColor(backgroundColor);
                paint.setAlpha(alpha);
                paint.setColorFilter(colorFilter);
                canvas.drawRect(bounds, paint);
            }

            paint.setColor(circleColor);
            paint.setAlpha(alpha);
            paint.setColorFilter(colorFilter);

            float cx = bounds.width() / 2;
            float cy = bounds.height() / 2;
            float thickness = 0.8F;
            // For example, 40 by 20 bounds give hrad 10 and a radius of 8.
            float hrad = Math.min(bounds.width(), bounds.height()) / 2.0f;
            int rad = (int) (hrad * thickness);

            canvas.drawCircle(cx, cy, rad, paint);
        }

        @Override
        public void setAlpha(int i) {
            // The stored alpha replaces each color's own alpha in both the background fill and the
            // circle.
            alpha = i;
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            colorFilter = cf;
            invalidateSelf();
        }

        /**
         * Reported as translucent because the corners outside the circle stay unpainted when the
         * background is skipped.
         */
        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Scales red, green and blue by the fraction and keeps alpha. For example, 0xFF808080 at 0.75
     * turns each 128 into 96, giving 0xFF606060.
     */
    public static int darkenColor(int color, float fraction) {
        return Color.argb(
                Color.alpha(color),
                Math.round(Color.red(color) * fraction),
                Math.round(Color.green(color) * fraction),
                Math.round(Color.blue(color) * fraction));
    }
}
