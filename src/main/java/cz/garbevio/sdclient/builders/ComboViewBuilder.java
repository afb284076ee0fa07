/*
 * Builds a drop-down Spinner for a combo-box model. The spinner is filled from the model's Items,
 * and it starts at the model's stored position. Each selection the user makes is written back into
 * the model. A change can also notify the events listener with the control's ID. The inner adapter
 * styles both the closed row and the drop-down rows with the theme text color and the model's text
 * style.
 */
package cz.garbevio.sdclient.builders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cz.garbevio.sdclient.R;
import cz.garbevio.sdclient.events.IViewEventsListener;
import cz.garbevio.sdclient.factories.ViewBuilderFactory;
import cz.garbevio.sdclient.models.TComboBox;

public class ComboViewBuilder implements ControlViewBuilder<TComboBox> {
    private final Context _context;
    private final IViewEventsListener eventListener;

    public ComboViewBuilder(Context context,  IViewEventsListener eventListener) {
        this._context = context;
        this.eventListener = eventListener;
    }

    @Override
    public View build(TComboBox control) {
        Spinner spin = new Spinner(_context);

        // The adapter is backed directly by combo.Items. The closed spinner uses the
        // simple_spinner_item layout from the adapter constructor, while the open list uses the
        // platform's drop-down row layout set here.
        SpinnerAdapter adapter = new SpinnerAdapter(_context, control);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spin.setAdapter(adapter);
        // The stored position is applied before the listener is attached. The spinner still
        // reports it once after layout, and the listener's first check filters out that report.
        spin.setSelection(control.getSelectedPosition());
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner also reports the initial position after layout. That position equals the
                // stored one, or none is stored (Text not among Items, the first item shows), so no
                // action is sent for it; only a real change counts.
                boolean stejna = (position == control.getSelectedPosition()) || control.getSelectedPosition() < 0;
                // The position is stored even for the initial report. A stored -1 therefore
                // becomes the index actually shown, for example 0, and later selections are
                // compared against that.
                control.setSelectedPosition(position);
                // An action goes out only when all of these hold: the change is real, the model
                // asks for change events, the model is list-styled, and the form is not locked.
                // Otherwise the new position is only recorded in the model.
                if (!stejna && control.isEventOnChangeData() && control.isListStyle() && !control.get_Form().isFormLocked()) {
                    eventListener.onViewAction(control.getID());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return spin;
    }

    /**
     * Overrides both row views so that every row, closed or open, gets the theme text color and
     * the model's font style. It reuses the TextView that ArrayAdapter binds to
     * android.R.id.text1.
     */
    private class SpinnerAdapter extends ArrayAdapter<String> {
        TComboBox _Combo;

        SpinnerAdapter(final Context context, TComboBox combo) {
            super(context, android.R.layout.simple_spinner_item, combo.Items);
            _Combo = combo;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            TextView tv = v.findViewById(android.R.id.text1);
            // Color and style are set on every call because ArrayAdapter may hand back a recycled
            // row view.
            tv.setTextColor(ViewBuilderFactory.getColorByAttr(_context, R.attr.text_color));
            _Combo.getTextX().SetStyleAndSize(tv);
            return v;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View v = super.getDropDownView(position, convertView, parent);
            TextView tv = v.findViewById(android.R.id.text1);
            tv.setTextColor(ViewBuilderFactory.getColorByAttr(_context, R.attr.text_color));
            _Combo.getTextX().SetStyleAndSize(tv);
            return v;
        }
    }
}
