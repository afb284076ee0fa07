/*
 * Launch step that makes sure at least one profile exists before choosing a screen. It binds the
 * app's shared preferences to AppSettings2.preferences and, when the in-memory profile list is
 * empty, parses the "SDProfiles" entry into it. If the list is still empty, it adds and saves a
 * default profile. With exactly one profile it makes that profile current and opens MainActivity;
 * otherwise it opens ProfilesActivity. In both cases it finishes itself.
 */
package cz.garbevio.sdclient.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cz.garbevio.sdclient.MainActivity;

import java.util.List;

import unnamed.AppActivity;
import unnamed.AppSettings;
import unnamed.AppSettings2;

public class StartActivity extends AppActivity
{
    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Context context = this.getApplicationContext();
        // Preferences are assigned first, because the stored profiles are read from them just
        // below.
        AppSettings2.preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // Profiles are only read from storage while the in-memory list is empty, so profiles
        // already loaded in this process are kept as they are.
        if (AppSettings2.getProfiles().isEmpty()) {
            try {
                String stored = AppSettings2.preferences.getString("SDProfiles", "");
                if (!stored.isEmpty()) {
                    AppSettings2.getProfiles().addAll(AppSettings2.parseProfiles(stored));
                }
            }
            catch (RuntimeException e) {
                e.printStackTrace();
            }
            finally {
                // Without any stored (or readable) profile a default one is created
                if (AppSettings2.getProfiles().isEmpty()) {
                    List<AppSettings> profiles = AppSettings2.getProfiles();
                    AppSettings defaultProfile = new AppSettings();
                    defaultProfile.name = "Helios-Default";
                    defaultProfile.ID = AppSettings2.nextId();
                    profiles.add(defaultProfile);
                    AppSettings2.saveProfiles();
                }
            }
        }

        final Intent intent;

        // For example, with a single stored profile the app goes straight to MainActivity with
        // that profile current, while two or more profiles open the chooser.
        if (AppSettings2.getProfiles().size() == 1) {
            intent = new Intent(this, MainActivity.class);
            AppSettings2.setCurrentProfile(AppSettings2.getProfiles().get(0));
        }
        else {
            intent = new Intent(this, ProfilesActivity.class);
        }

        this.startActivity(intent);
        // Finishing here keeps this screen off the back stack, so Back does not return to it.
        this.finish();
    }
}
