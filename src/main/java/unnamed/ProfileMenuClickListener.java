/*
 * Handles a profile's popup menu. The new and copy items open the activity's profile dialog,
 * passing false or true as the second argument. Edit starts EditProfileActivity with the profile's
 * ID as "item_id". Delete removes the first stored profile with a matching ID, saves the list,
 * reloads it and refreshes the adapter. Unknown items return false so other handlers may process
 * them.
 */
package unnamed;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import cz.garbevio.sdclient.R;
import cz.garbevio.sdclient.activities.EditProfileActivity;
import cz.garbevio.sdclient.activities.ProfilesActivity;

public final class ProfileMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    public final AppSettings profile;
    public final ProfilesActivity activity;


    public ProfileMenuClickListener(ProfilesActivity activity, AppSettings profile) {
        this.activity = activity;
        this.profile = profile;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_new_profile) {

            activity.showProfileDialog(profile, false);
            return true;
        } else if (item.getItemId() == R.id.menu_copy_profile) {

            activity.showProfileDialog(profile, true);
            return true;
        } else if (item.getItemId() == R.id.menu_edit_profile) {
            Intent editDialog = new Intent(activity, EditProfileActivity.class);
            editDialog.putExtra("item_id", profile.ID);
            activity.startActivity(editDialog);
            return true;
        } else if (item.getItemId() == R.id.menu_delete_profile) {
            int profId = profile.ID;
            // Matching is by ID, not identity; the loop stops at the first match, and when none
            // matches nothing is saved but the list is still reloaded.
            for (int i = 0; i < AppSettings2.getProfiles().size(); i++) {
                if (((AppSettings) AppSettings2.getProfiles().get(i)).ID == profId) {
                    AppSettings2.getProfiles().remove(i);
                    AppSettings2.saveProfiles();
                    break;
                }
            }
            activity.loadProfiles();
            activity.adapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

}
