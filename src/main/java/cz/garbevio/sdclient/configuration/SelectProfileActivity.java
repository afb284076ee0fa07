/*
 * Opens the profile list in read-only mode as a profile picker, creating the profile manager from
 * the default shared preferences before the base onCreate reads the current profile. Picking a
 * profile makes it current and launches MainActivity. When MainActivity returns any result code
 * other than -999, this screen finishes too.
 */
package cz.garbevio.sdclient.configuration;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.preference.PreferenceManager;

import cz.garbevio.sdclient.MainActivity;

public class SelectProfileActivity extends HeliosConnectionListActivity {

    private ActivityResultLauncher<Intent> mainActivityLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which reads it when wiring the buttons.
        SelectableOnly = true;

        Singleton.SDProfileManager.createSingletonConnectionManager(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()), this);

        super.onCreate(savedInstanceState);
        mainActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() != -999)
                    finish();
            });

        // Only on first creation, so the single profile is not reopened after the activity is
        // recreated.
        if (savedInstanceState == null) {
            // With exactly one profile, open it directly
            if (Singleton.SDProfileManager.GetProfiles().size() == 1) {
                ShowDetail(Singleton.SDProfileManager.GetProfiles().get(0));
            }
        }

    }

    @Override
    public void ShowDetail(IRecyclerItem profile) {
        Singleton.SDProfileManager.setSDProfile(profile);
        mainActivityLauncher.launch(new Intent(this, MainActivity.class));
    }

}
