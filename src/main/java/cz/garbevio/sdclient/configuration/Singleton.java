/*
 * Keeps the list of connection profiles and the ID of the selected one in static state, persisted
 * to SharedPreferences as JSON. createSingletonConnectionManager must run first, because every
 * other method uses the preferences or the list it sets up. On first run, or when the stored JSON
 * cannot be read, a default profile is built from the config file and saved. The add and remove
 * calls write the whole list back after each change.
 */
package cz.garbevio.sdclient.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Singleton{

	public static class SDProfileManager{
		private static SharedPreferences sharedPreferences;
		private static List<SDConfigProfile> configurationProfiles;

		public static SDConfigProfile currentProfile(){
			// With no stored ID, or one that no longer matches a profile, the first profile is
			// returned, and null only when the list is empty.
			int profileCurrentID = sharedPreferences.getInt("currentProfileID",-1);
			SDConfigProfile profile = getProfileWithID(profileCurrentID);
			if(profile == null && !GetProfiles().isEmpty())
				return GetProfiles().get(0);
			return profile;
		}

		public static void setSDProfile(IRecyclerItem profile){
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("currentProfileID", profile.getID());
			try {
				// apply writes in the background, so the new selection is visible to later reads
				// right away.
				editor.apply();
			}
			catch (Exception e) {
				XLog.e("error", e.toString());
			}
		}

		public static List<SDConfigProfile> GetProfiles(){
			return configurationProfiles;
		}

		/**
		 * The profile list is loaded only once per process; later calls just replace the
		 * preferences reference.
		 */
		public static void createSingletonConnectionManager(SharedPreferences sharedPref, Context context){
			sharedPreferences = sharedPref;
			if(configurationProfiles == null) {
				try {
					String json = sharedPreferences.getString("SDProfiles", "");
					if (!json.isEmpty()) {
						Gson gson = new Gson();
						Type type = new TypeToken<List<SDConfigProfile>>() {
						}.getType();
						configurationProfiles = gson.fromJson(json, type);
					}
				} catch (RuntimeException e) {
					// XLog is not set up yet on the launcher's first screen.
					e.printStackTrace();
				} finally {
					// This runs even if Gson throws, so a default profile replaces profiles that
					// cannot be read.
					if (configurationProfiles == null || configurationProfiles.isEmpty()) {
						configurationProfiles = new ArrayList<>();
						SDConfiguration conf = new SDConfiguration();
						conf.LoadConfiguration(context);
						conf.setName("Helios-Default");
						// The list is empty at this point, so the default profile gets ID 1.
						conf.setID(getNewID());
						configurationProfiles.add(conf);
						saveToSharedPreferences();
					}
				}
			}
		}

		public static void saveToSharedPreferences(){
			try {

				Gson gson = new Gson();
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("SDProfiles", gson.toJson(configurationProfiles));
				editor.apply();
			}
			catch (Exception e){
				XLog.e("error", e.toString());
			}

        }

		/**
		 * The new ID is one above the highest existing ID: with IDs 1 and 4 it returns 5. IDs
		 * freed by removal are reused only if the highest one was removed.
		 */
		private static int getNewID(){
			int maxID = 0;
			for(SDConfigProfile p: configurationProfiles){
				if(p.getID() > maxID)
					maxID = p.getID();
			}
			maxID++;
			return maxID;
		}

		//region Profiling
		public static boolean isUniqueNameServer(String name){
			// An empty name is never unique, and the comparison is case-sensitive, so "Test" and
			// "test" both pass.
			if(name.equals(""))
				return false;
			for (SDConfigProfile p : GetProfiles()) {
				if(p.getName().equals(name))
					return false;
			}
			return true;
		}

		public static boolean addConnectionServer(SDConfigProfile server){
			if (isUniqueNameServer(server.getName())) {
				// The profile's own ID is overwritten, so callers cannot choose IDs.
				server.setID(getNewID());
				configurationProfiles.add(server);
				saveToSharedPreferences();
				return true;
			}
			return false;
		}

		public static boolean removeProfileWithID(int id){
			for(int i = 0; i < configurationProfiles.size(); i++){
				if(configurationProfiles.get(i).getID() == id) {
					// Only the first matching profile is removed; if it was the selected one,
					// currentProfile falls back to the first remaining profile.
					configurationProfiles.remove(i);
					saveToSharedPreferences();
					return true;
				}
			}
			return false;
		}

	    public static SDConfigProfile getProfileWithID(int id){
		    for (SDConfigProfile p : GetProfiles()) {
			    if(p.getID() == id)
				    return p;
		    }
		    return null;
	    }
		//endregion
	}

}
