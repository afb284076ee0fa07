/*
 * Shows the stored connection profiles in the shared list screen and lets the user add, rename or
 * copy one through a single name dialog. Items are read from Singleton.SDProfileManager on each
 * load, and deletions are passed back to it. Tapping a row opens SettingsActivity with the
 * profile's ID through the base class. A long press opens a popup whose two entries reuse the same
 * dialog with different flags, while the add button passes null to create a new profile. The
 * dialog only acts on names the manager reports as unique.
 */
package cz.garbevio.sdclient.configuration;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.garbevio.sdclient.R;
import cz.garbevio.sdclient.SettingsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class HeliosConnectionListActivity extends RecyclerBaseActivity {
    private List<SDConfigProfile> ConnectionServers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // This ID represents the Home or Up button.
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected List<IRecyclerItem> loadItems() {
        // Wraps the manager's profiles in a new list; the base class calls this on every onResume
        // and wraps each profile in an unselected entry.
        return new ArrayList<>(Singleton.SDProfileManager.GetProfiles());
    }

    @Override
    protected void deleteItem(IRecyclerItem item) {
        // Removes the profile from the manager by ID; the base class drops the row from its own
        // list right after this call.
        Singleton.SDProfileManager.removeProfileWithID(item.getID());
    }

    /**
     * One dialog for three cases: a null item creates a profile, newAccordingTo true copies the
     * given profile under the new name, otherwise the given profile is renamed. The item is cast
     * to SDConfigProfile, so callers pass profiles or null.
     */
    private void addRenameConnection(IRecyclerItem item, boolean newAccordingTo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.message_new_name_server));
        final EditText input = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lp.setMargins(20, 10, 20, 10);
        input.setLayoutParams(lp);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        // Held in an AtomicReference so the button lambda can replace the null with a new profile,
        // since captured locals must be effectively final.
        AtomicReference<SDConfigProfile> connection = new AtomicReference<>((SDConfigProfile)item);

        // A new profile starts with an empty field, and an existing one starts with its current
        // name.
        input.setText((connection.get() != null) ? connection.get().getName() : "");
        LinearLayout ll = new LinearLayout(this);
        ll.addView(input);
        builder.setView(ll);
        input.setSelectAllOnFocus(true);
        builder.setPositiveButton(R.string.answerOk, (dialog, which) -> {
            String name = input.getText().toString();
            // When the name is not unique none of the branches run, so nothing is created, copied
            // or renamed.
            if (Singleton.SDProfileManager.isUniqueNameServer(name) ) {
                if (connection.get() == null) {
                    connection.set(new SDConfigProfile());
                    connection.get().setName(name);
                    // The row is added and the detail opened only when the manager accepts the
                    // profile.
                    if (Singleton.SDProfileManager.addConnectionServer(connection.get())) {
                        AddRecycleItemToView(connection.get());
                        ShowDetail(connection.get());
                    }
                }
                else if (newAccordingTo) {
                    SDConfigProfile oldP = connection.get();
                    // The copy gets every setting listed below under the new name; any field not
                    // assigned here keeps the value a fresh SDConfigProfile has. Unlike a new
                    // profile, the copy is not opened in the detail.
                    SDConfigProfile newP = new SDConfigProfile();
                    newP.setName(name);
                    newP.Login = oldP.Login;
                    newP.URLadress = oldP.URLadress;
                    newP.portNumber = oldP.portNumber;
                    newP.fontSize = oldP.fontSize;
                    newP.showKeyboardOnFocus = oldP.showKeyboardOnFocus;
                    newP.showScannerButton=oldP.showScannerButton;
                    newP.whiteStyle = oldP.whiteStyle;
                    newP.hideSettingsBar = oldP.hideSettingsBar;
                    newP.hideActionBar = oldP.hideActionBar;
                    newP.allowSounds = oldP.allowSounds;
                    newP.selectAllOnFocus = oldP.selectAllOnFocus;
                    newP.Pracoviste = oldP.Pracoviste;
                    newP.orientation = oldP.orientation;
                    newP.LogLevel = oldP.LogLevel;
                    newP.useSerialPortRFIDreader = oldP.useSerialPortRFIDreader;
                    newP.pickImageGallery = oldP.pickImageGallery;
                    newP.bufferScanData = oldP.bufferScanData;
                    if (Singleton.SDProfileManager.addConnectionServer(newP)) {
                        AddRecycleItemToView(newP);
                    }
                }
                else {
                    // Only the name changes: it is saved, and RefreshList redraws the rows.
                    connection.get().setName(name);
                    Singleton.SDProfileManager.saveToSharedPreferences();
                    RefreshList();
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.answerCancel, (dialog, which) -> dialog.dismiss());

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(d -> input.requestFocus());
        dialog.show();
    }

    @Override
    protected void onItemLongClick(IRecyclerItem item, View view) {
        // The popup is anchored to the long-pressed row, and each menu entry calls the dialog for
        // that row's item.
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.connection_popup, popup.getMenu());
        popup.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.rename_connection) {
                addRenameConnection(item,false);
                return true;
            }
            if (menuItem.getItemId() == R.id.copy_connection) {
                addRenameConnection(item,true);
                return true;
            }
            return false;
        });
        popup.show();
    }

    @Override
    protected void onCreateChild() {
        FloatingActionButton fabAdd = findViewById(R.id.fabAddConnection);
        if (fabAdd != null) {
            // SelectableOnly is set by a subclass before onCreate, and hides the add button in the
            // read-only list.
            if (SelectableOnly)
                fabAdd.setVisibility(View.INVISIBLE);
            else {
                fabAdd.setOnClickListener(view -> addRenameConnection(null,false));
            }
        }
    }

    @Override
    protected Class<?> getDetailActivityClass() {
        return SettingsActivity.class;
    }

    @Override
    protected Fragment getFragmentForItem() {
        return null;
    }

    @Override
    protected int getRecycleLayout() {
        return R.layout.heliosconnection_activity_item_list;
    }
}
