/*
 * Lists the stored profiles and lets the user add a profile by name. onCreate applies the current
 * profile's settings to the activity and creates the item list. Each onResume rebuilds that list
 * from AppSettings2.getProfiles(), wrapping every profile in a ProfileItem, and then either
 * attaches a new ProfilesAdapter or refreshes the existing one. showProfileDialog asks for a name,
 * creates or renames a profile, saves all profiles and restarts this activity so the list is built
 * again.
 */
package cz.garbevio.sdclient.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cz.garbevio.sdclient.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.AppActivity;
import unnamed.AppSettings;
import unnamed.AppSettings2;
import unnamed.ItemDivider;
import unnamed.MiscUtils;
import unnamed.ProfileItem;
import unnamed.ProfilesAdapter;

public class ProfilesActivity extends AppActivity
{
    //===========================================================================

    public static final int NO_FLAGS = 0;

    //===========================================================================

    public ProfilesAdapter adapter;
    public AppSettings profile;
    public ArrayList profileItems;

    //===========================================================================

    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A current profile is needed here. Its settings are applied to this activity, and its
        // whiteStyle later chooses the dialog theme.
        this.profile = AppSettings2.getCurrentProfile();
        this.profile.applyTo(this);

        setContentView(R.layout.activity_profiles);

        MiscUtils.setBarsVisible(this.getWindow(), true);

        // The list is created once. loadProfiles clears and refills this same object on each
        // resume instead of replacing it.
        this.profileItems = new ArrayList();
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu)
    {
        this.getMenuInflater().inflate(R.menu.profiles, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item)
    {
        return switch (item.getItemId()) {
            case R.id.action_addProfile -> {
                // Passing null asks for a new profile, and false leaves it non-default.
                this.showProfileDialog(null, false);
                yield true;
            }
            default -> super.onOptionsItemSelected(item);
        };
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        this.loadProfiles();

        // The divider and adapter are set up on the first resume only. Later resumes only notify
        // the adapter, so the divider is never added twice.
        if (this.adapter == null) {
            final RecyclerView rcView = this.findViewById(R.id.profiles_recycler_view);
            rcView.addItemDecoration(new ItemDivider(rcView.getContext()));

            this.adapter = new ProfilesAdapter(this, this);
            rcView.setAdapter(this.adapter);
        }
        else {
            this.adapter.notifyDataSetChanged();
        }
    }

    public final void loadProfiles()
    {
        this.profileItems.clear();
        // The loop runs over a copy of the shared list, and each profile is wrapped in a new
        // ProfileItem.
        var list = new ArrayList<AppSettings>(AppSettings2.getProfiles());

        for (var p : list)
        {
            ProfileItem item = new ProfileItem();
            item.profile = p;
            this.profileItems.add(item);
        }
    }

    /**
     * Otevreni dialogu pro zadani jmena profilu
     *
     * @param profileSettings upravovany profil, nebo null pro novy profil
     */
    public final void showProfileDialog(final AppSettings profileSettings, final boolean makeDefault)
    {
        // The dialog theme follows the current profile's whiteStyle flag. Passing null for
        // profileSettings creates a new profile; otherwise the given one is renamed in place.
        Dialog dialog = new Dialog(
                this,
                this.profile.whiteStyle ? R.style.CustomDialogStyleInv : R.style.CustomDialogStyle
        );

        dialog.setContentView(R.layout.dialog_addprofile);

        final EditText nameField = dialog.findViewById(R.id.dialog_prof_name);
        final var profilePointer = new AtomicReference<>(profileSettings);
        String defaultName = profilePointer.get() != null ? profilePointer.get().name : "";
        nameField.setText(defaultName);
        nameField.setSelectAllOnFocus(true);

        Button buttonOK = dialog.findViewById(R.id.btn_dialog_prof_OK);
        buttonOK.setOnClickListener(v -> {
            AppSettings editedProfile;

            // A new profile gets its own ID through setID before it is added to the shared list.
            if (profilePointer.get() == null) {
                editedProfile = new AppSettings();
                editedProfile.setID();
            }
            else {
                editedProfile = profilePointer.get();
            }

            editedProfile.name = nameField.getText().toString();

            // When makeDefault is set, isDefault is first cleared on every stored profile, so only
            // the edited one ends up default. When it is false, the edited profile's own flag is
            // cleared, so renaming a default profile through this path also removes its default
            // status.
            if (makeDefault) {
                AppSettings2.getProfiles().forEach(csp -> csp.isDefault = false);
            }

            editedProfile.isDefault = makeDefault;

            // Only a new profile is appended. An existing one is already in the list and was
            // changed in place.
            if (profilePointer.get() == null) {
                AppSettings2.getProfiles().add(editedProfile);
            }

            AppSettings2.saveProfiles();

            dialog.dismiss();
            // The activity is finished and started again with the same intent, so the next
            // onResume rebuilds the list with the saved change.
            ProfilesActivity.this.finish();
            ProfilesActivity.this.startActivity(ProfilesActivity.this.getIntent());
        });

        Button buttonCancel = dialog.findViewById(R.id.btn_dialog_prof_Cancel);
        buttonCancel.setOnClickListener(v -> dialog.dismiss());

        // Clearing these flags lets the dialog window take focus and receive the soft keyboard.
        // SOFT_INPUT_STATE_VISIBLE then requests the keyboard when the dialog opens.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // The keyboard is shown only once the dialog is on screen, so that the name field can take
        // focus.
        dialog.setOnShowListener(d -> MiscUtils.showSoftKeyboard(nameField));

        dialog.show();
    }
}
