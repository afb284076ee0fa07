/*
 * Wraps the fused location provider for one activity and keeps the newest known Location in a
 * field. That field is filled from the last-known fix and from periodic updates. locationWizardry
 * must run first: it creates the client and callback, requests the last location, builds the
 * update request, and checks the device location settings. startLocationUpdates then registers for
 * updates, and stopLocationUpdates unregisters them and drops the client. Without coarse location
 * permission, setup does nothing.
 */
package cz.garbevio.sdclient;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elvishew.xlog.XLog;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Granularity;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.Priority;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

public class GPSLocator {
    /**
     * Request code for the permission request in showRationale. The result arrives in the
     * activity's onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 2;

    private Location currentLocation;
    private Activity activity;
    private int updateIntervalSeconds_;
    private FusedLocationProviderClient fusedClient;
    private LocationRequest mRequest;
    private boolean locationAvailable_;
    private LocationCallback mCallback;


    /**
     * Does nothing unless both the client and the callback exist, so it has no effect after
     * stopLocationUpdates has nulled them.
     */
    private void stopLocationUpdatesPrivate() {
        if (fusedClient != null && mCallback != null) {
            fusedClient.removeLocationUpdates(mCallback);
        }
    }

    /**
     * Example output: Accu:12.5|Lat:50.08|Lon:14.42. A null location gives an empty string.
     */
    public static String LocationToString(Location loc) {
        if (loc == null) {
            return "";
        }

        return "Accu:"
                + loc.getAccuracy() + "|Lat:" + loc.getLatitude() + "|Lon:" + loc.getLongitude();
    }


    /**
     * Only stores its arguments. No client exists until locationWizardry runs. An interval of 0 or
     * less later keeps startLocationUpdates from registering.
     */
    public GPSLocator(Activity activity, int updateIntervalSeconds) {
        this.activity = activity;
        this.updateIntervalSeconds_ = updateIntervalSeconds;
    }

    /**
     * True only between a successful locationWizardry and the next stopLocationUpdates, and only
     * while coarse permission is still granted.
     */
    public boolean LocationAvailable() {
        return isLocationPermission() && fusedClient != null;
    }

    /**
     * Only the coarse permission is checked. Every gate in this class depends on it.
     */
    private boolean isLocationPermission() {
        return ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The whole setup sits in one try block that logs to XLog. If a step fails partway, the fields
     * set before it stay set and later ones stay null.
     */
    public void locationWizardry() {
        try {
            if (isLocationPermission()) {
                fusedClient = LocationServices.getFusedLocationProviderClient(
                        activity);

                // Needs fusedClient, which is assigned just above. The result arrives
                // asynchronously and may come after this method returns.
                getLastLocation();

                mCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        if (locationResult != null) {
                            Log.d(TAG, "received " + locationResult.getLocations().size() + " locations");
                            // getLocations lists fixes from oldest to newest, so after the loop
                            // currentLocation holds the newest one.
                            for (Location location : locationResult.getLocations()) {
                                currentLocation = location;
                            }
                        }
                    }

                    @Override
                    public void onLocationAvailability(@NonNull LocationAvailability locationAvailability) {
                        Log.d(TAG, "locationAvailability is " + locationAvailability.isLocationAvailable());
                        locationAvailable_ = locationAvailability.isLocationAvailable();
                        super.onLocationAvailability(locationAvailability);
                    }
                };

                // Builds mRequest, which both the settings check below and startLocationUpdates
                // need.
                createLocRequest();

                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                        .addLocationRequest(mRequest);

                SettingsClient client = LocationServices.getSettingsClient(activity);
                // The settings check is asynchronous. Only failure is handled, and success needs
                // no action here.
                Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

                task.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (e instanceof ResolvableApiException) {
                            try {
                                // Location settings are not satisfied, but this can be fixed
                                // by showing the user a dialog.
                                ResolvableApiException resolvable = (ResolvableApiException) e;
                                // Shows the system dialog for changing location settings. The
                                // user's choice returns to the activity's onActivityResult with
                                // request code 500.
                                resolvable.startResolutionForResult(activity, 500);
                            } catch (IntentSender.SendIntentException sendEx) {
                                // Ignore the error.
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            XLog.e("locationWizardryException", e);
        }
    }

    /**
     * Registers only after locationWizardry has built the client, request and callback, and only
     * with a positive interval. A null Looper delivers callbacks on the calling thread's looper,
     * so this must be called from a thread that has one, such as the main thread.
     */
    public void startLocationUpdates() {
        if (isLocationPermission() && this.updateIntervalSeconds_ > 0 && fusedClient != null &&
                mRequest != null && mCallback != null) {
            fusedClient.requestLocationUpdates(mRequest,
                    mCallback,
                    null /* Looper */);
        }
    }

    /**
     * Because the callback and client are nulled, locationWizardry must run again before
     * startLocationUpdates can register.
     */
    public void stopLocationUpdates() {
        stopLocationUpdatesPrivate();
        mCallback = null;
        fusedClient = null;
    }

    /**
     * On OK, asks for coarse location permission with REQUEST_LOCATION and then closes the dialog.
     */
    private void showRationale() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Poloha je nutná pro správný běh některých funkcí. Prosím, povolte právo na polohu.")
                .setPositiveButton("OK", (dialog, id) -> {
                    ActivityCompat.requestPermissions(activity, new String[]{
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            REQUEST_LOCATION);

                    dialog.dismiss();
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    // Trigger new location updates at interval
    protected void createLocRequest() {
        // Create the location request to start receiving updates
        int min10seconds = 10;
        // Clamps the interval to at least 10 s: 5 becomes 10 s (10000 ms) and 30 stays 30 s (30000
        // ms).
        int intervalSeconds = updateIntervalSeconds_ < min10seconds ? min10seconds : updateIntervalSeconds_;

        LocationRequest.Builder builder =
                new LocationRequest.Builder(intervalSeconds * 1000);
        // Updates may come as often as every 2 s and only after the device has moved at least 10
        // m.
        builder.setMinUpdateIntervalMillis(2000);
        builder.setPriority(Priority.PRIORITY_HIGH_ACCURACY);
        builder.setMinUpdateDistanceMeters(10);

        mRequest = builder.build();
    }

    /**
     * Overwrites currentLocation only with a non-null result. Before locationWizardry the task is
     * null and nothing happens.
     */
    public void getLastLocation() {
        Task<Location> locationTask = getLastLocationAsyncTask();
        if (locationTask != null) {
            locationTask.addOnSuccessListener(location -> {
                // Got last known location. In some rare situations this can be null.
                if (location != null) {
                    this.currentLocation = location;
                }
            });
        }
    }

    public Task<Location> getLastLocationAsyncTask() {
        if (fusedClient != null) {
            return fusedClient.getLastLocation();
        } else {
            return null;
        }
    }

    /**
     * Requests a one-time fix at high accuracy. With permission-level granularity, coarse
     * permission yields an approximate location. Returns null when no client exists, so callers
     * must check for null before adding listeners.
     */
    public Task<Location> getCurrentLocationAsyncTask() {
        if (fusedClient != null) {
            CurrentLocationRequest.Builder request = new CurrentLocationRequest.Builder();
            request.setPriority(Priority.PRIORITY_HIGH_ACCURACY);
            request.setGranularity(Granularity.GRANULARITY_PERMISSION_LEVEL);
            CurrentLocationRequest currentLocationRequest = request
                    .build();

            return fusedClient.getCurrentLocation(currentLocationRequest, null);
        } else {
            return null;
        }
    }
}
