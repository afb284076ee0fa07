package cz.garbevio.sdclient;

import android.app.Activity;
import android.location.Location;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The host's part under Robolectric, beside AppHost: a stand-in for Google Play services, the app that gives a device
 * its fused locations and can't run here. This shadow of LocationServices hands out a fused location client and a
 * settings client that answer the app's calls with the device location the test gives ({@link #location}); the
 * library's own checks of the app (its manifest entry) still run first. Use with {@code @Config(shadows = ...)}.
 */
@Implements(LocationServices.class)
public class ShadowLocationServices {
    /** Where the device is; null while no location is known. */
    public static volatile Location location;
    /** The callbacks registered for location updates and not yet removed. */
    public static final Set<LocationCallback> updates = new CopyOnWriteArraySet<>();

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(activity);
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLastLocation":
                        case "getCurrentLocation":
                            return Tasks.forResult(location);
                        case "requestLocationUpdates":
                            updates.add((LocationCallback) args[1]);
                            return Tasks.forResult(null);
                        case "removeLocationUpdates":
                            updates.remove(args[0]);
                            return Tasks.forResult(null);
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    /** The location settings are always satisfied. */
    @Implementation
    protected static SettingsClient getSettingsClient(Activity activity) {
        GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(activity);
        return (SettingsClient) Proxy.newProxyInstance(SettingsClient.class.getClassLoader(), new Class<?>[]{SettingsClient.class},
                (proxy, method, args) -> Tasks.forResult(new LocationSettingsResponse(new LocationSettingsResult(Status.RESULT_SUCCESS, null))));
    }
}
