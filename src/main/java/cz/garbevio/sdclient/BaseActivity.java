/*
 * Base activity that applies the current profile on every creation and sets up XLog with the
 * profile's log level on a fresh start.
 */
package cz.garbevio.sdclient;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;

import cz.garbevio.logs.XLogHelper;
import cz.garbevio.sdclient.configuration.Singleton;

public class BaseActivity extends AppCompatActivity {
    private int currentOrientation = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The profile is applied before subclasses build their views, because this runs inside
        // super.onCreate for them.
        Singleton.SDProfileManager.currentProfile().applyOnActivity(this);

        // This runs only when there is no saved state, so restoring after a configuration change
        // does not reinitialise XLog with a new log directory or log level.
        if (savedInstanceState == null) {
            XLogHelper.initXLog(this.getExternalFilesDir(null),
                    Singleton.SDProfileManager.currentProfile().LogLevel);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("orientation", currentOrientation);
    }

    /**
     * Resolves a theme attribute to a colour int. With resolveRefs set to true, references are
     * followed, so typedValue.data holds the final colour and not a resource ID.
     */
    protected int getColorByAttr(int colorAttr) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(colorAttr, typedValue, true);
        @ColorInt int color = typedValue.data;

        return color;
    }
}
