/*
 * Builds three DataWedge SET_CONFIG requests for the profile named "SD Client" and broadcasts them
 * through the activity when the dialog button is clicked. The first request creates the profile
 * with intent output enabled; the other two update that same profile to turn keystroke output off
 * and to set barcode scanner options. All three requests bind the profile to the same package and
 * MainActivity entry, and they are sent in a fixed order: create first, then keystroke, then
 * barcode.
 */
package cz.garbevio.sdclient;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Sends the DataWedge "SD Client" profile configuration (intent output, keystroke
 * output disabled, barcode scanner settings) when the dialog button is pressed.
 */
public final class DataWedgeConfigListener implements DialogInterface.OnClickListener {
   /**
    * Activity that supplies the sendBroadcast context; set once by the constructor.
    */
   public final MainActivity activity;

   public DataWedgeConfigListener(MainActivity mainActivity) {
      this.activity = mainActivity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Each plugin gets its own profile bundle because every SET_CONFIG request below carries
      // exactly one PLUGIN_CONFIG.
      Bundle profileBundle = new Bundle();
      Bundle keystrokeProfile = new Bundle();
      Bundle barcodeProfile = new Bundle();
      Bundle intentPluginConfig = new Bundle();
      Bundle keystrokePluginConfig = new Bundle();
      Bundle barcodePluginConfig = new Bundle();
      Bundle intentParams = new Bundle();
      Bundle[] barcodeAppList = new Bundle[1];
      Bundle[] keystrokeAppList = new Bundle[1];
      Bundle[] profileAppList = new Bundle[1];
      Bundle appConfig = new Bundle();
      Bundle keystrokeParams = new Bundle();
      Bundle barcodeParams = new Bundle();
      // One app entry is shared by all three APP_LIST arrays, so each request associates the
      // profile with the same package and activity.
      appConfig.putString("PACKAGE_NAME", "cz.garbevio.sdclient");
      appConfig.putStringArray("ACTIVITY_LIST", new String[]{"cz.garbevio.sdclient.MainActivity"});
      keystrokeParams.putString("keystroke_output_enabled", "false");
      barcodeParams.putString("scanner_selection", "auto");
      barcodeParams.putString("scanner_input_enabled", "true");
      barcodeParams.putString("decoder_i2of5", "true");
      barcodeParams.putString("decoder_upca_preamble", "2");
      barcodeParams.putString("linear_security_level", "4");
      intentParams.putString("intent_output_enabled", "true");
      intentParams.putString("intent_action", "com.motorola.barcode.RECVR");
      intentParams.putString("intent_category", "android.intent.category.DEFAULT");
      intentParams.putInt("intent_delivery", 2);
      intentPluginConfig.putString("PLUGIN_NAME", "INTENT");
      intentPluginConfig.putString("RESET_CONFIG", "false");
      intentPluginConfig.putBundle("PARAM_LIST", intentParams);
      profileBundle.putBundle("PLUGIN_CONFIG", intentPluginConfig);
      profileBundle.putString("PROFILE_NAME", "SD Client");
      profileAppList[0] = appConfig;
      profileBundle.putString("PROFILE_ENABLED", "true");
      // CREATE_IF_NOT_EXIST lets repeated clicks reuse an existing profile instead of failing or
      // duplicating it, while the keystroke and barcode requests use UPDATE on that name.
      profileBundle.putString("CONFIG_MODE", "CREATE_IF_NOT_EXIST");
      keystrokeAppList[0] = appConfig;
      profileBundle.putParcelableArray("APP_LIST", profileAppList);
      keystrokePluginConfig.putString("PLUGIN_NAME", "KEYSTROKE");
      keystrokePluginConfig.putString("RESET_CONFIG", "false");
      keystrokePluginConfig.putBundle("PARAM_LIST", keystrokeParams);
      barcodePluginConfig.putString("PLUGIN_NAME", "BARCODE");
      barcodePluginConfig.putString("RESET_CONFIG", "false");
      barcodePluginConfig.putBundle("PARAM_LIST", barcodeParams);
      keystrokeProfile.putBundle("PLUGIN_CONFIG", keystrokePluginConfig);
      keystrokeProfile.putString("PROFILE_NAME", "SD Client");
      keystrokeProfile.putString("PROFILE_ENABLED", "true");
      keystrokeProfile.putString("CONFIG_MODE", "UPDATE");
      barcodeAppList[0] = appConfig;
      keystrokeProfile.putParcelableArray("APP_LIST", keystrokeAppList);
      barcodeProfile.putBundle("PLUGIN_CONFIG", barcodePluginConfig);
      barcodeProfile.putString("PROFILE_NAME", "SD Client");
      barcodeProfile.putString("PROFILE_ENABLED", "true");
      barcodeProfile.putString("CONFIG_MODE", "UPDATE");
      barcodeProfile.putParcelableArray("APP_LIST", barcodeAppList);
      Intent createIntent = new Intent();
      createIntent.setAction("com.symbol.datawedge.api.ACTION");
      createIntent.putExtra("com.symbol.datawedge.api.SET_CONFIG", profileBundle);
      Intent intent = new Intent();
      intent.setAction("com.symbol.datawedge.api.ACTION");
      intent.putExtra("com.symbol.datawedge.api.SET_CONFIG", keystrokeProfile);
      Intent barcodeIntent = new Intent();
      barcodeIntent.setAction("com.symbol.datawedge.api.ACTION");
      barcodeIntent.putExtra("com.symbol.datawedge.api.SET_CONFIG", barcodeProfile);
      Log.d("posilam", "profil nastaven");
      // The creating request is sent before the two UPDATE requests that name the same profile.
      activity.sendBroadcast(createIntent);
      activity.sendBroadcast(intent);
      activity.sendBroadcast(barcodeIntent);
   }
}
