/*
 * Writes a spinner selection back into its SettingItem and the screen's ConfigStore, and notifies
 * the hosting MainActivity when a submit-on-change setting really changed.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import cz.garbevio.sdclient.MainActivity;

public final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final WidgetViewFactory holder;
    public final SettingItem item;

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        SettingItem settingItem = this.item;
        FormScreen screen = settingItem.screen;
        // The comparison must come before the store below; if it ran afterwards it would find the
        // new position and never report a change.
        boolean unchanged = position == screen.getSettings().getInt(settingItem.section, settingItem.key.toString());
        ConfigStore settings = settingItem.screen.getSettings();
        String key = settingItem.key.toString();
        // With saveEnabled false the position is not stored, but selectedValue is still updated.
        if (settings.saveEnabled) {
            settings.values.put(key, position);
        }
        settingItem.selectedValue = (String) settingItem.options.get(position);
        if (!unchanged && settingItem.submitOnChange && settingItem.enabled) {
            ((MainActivity) this.holder.host).onSettingChanged(settingItem.key);
        }
    }

    public SpinnerItemSelectedListener(WidgetViewFactory holder, SettingItem item) {
        this.holder = holder;
        this.item = item;
    }
}
