// Stand-in for ReactiveLocationProvider (getLastKnownLocation, checkLocationSettings, getUpdatedLocation): values
// and provider state from Android's LocationManager (gps and network providers).
package pl.charmas.android.reactivelocation;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

import java.util.concurrent.Callable;

public class ReactiveLocationProvider {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final Context context;
    private final LocationManager locationManager;

    public ReactiveLocationProvider(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Picks the newer fix of the gps and network providers by getTime, whereas the library reads
     * the fused provider's last location.
     */
    private Location lastKnown() {
        Location best = null;
        for (String provider : PROVIDERS) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public Observable<Location> getLastKnownLocation() {
        return Observable.create(new Observable.OnSubscribe<Location>() {
            @Override
            public void call(Subscriber<? super Location> subscriber) {
                Location location = lastKnown();
                if (location != null) {
                    subscriber.onNext(location);
                }
                subscriber.onCompleted();
            }
        });
    }

    /** Checked at each subscription: success while a provider is on; else resolution required, the
     *  resolution being the settings dialog's stand-in, LocationSettingsActivity. */
    public Observable<LocationSettingsResult> checkLocationSettings(LocationSettingsRequest request) {
        // The request is ignored: any enabled provider counts as success, whatever accuracy the
        // request asks for.
        return Observable.fromCallable(new Callable<LocationSettingsResult>() {
            @Override
            public LocationSettingsResult call() {
                for (String provider : PROVIDERS) {
                    if (locationManager.isProviderEnabled(provider)) {
                        return new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS));
                    }
                }
                PendingIntent settings = PendingIntent.getActivity(context, 0,
                        new Intent(context, LocationSettingsActivity.class), PendingIntent.FLAG_IMMUTABLE);
                return new LocationSettingsResult(new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off", settings));
            }
        });
    }

    /** Emits the last known location at once, then each update the providers report. */
    public Observable<Location> getUpdatedLocation(final LocationRequest request) {
        return Observable.create(new Observable.OnSubscribe<Location>() {
            @Override
            public void call(final Subscriber<? super Location> subscriber) {
                final LocationListener listener = new LocationListener() {
                    @Override public void onLocationChanged(Location location) {
                        subscriber.onNext(location);
                    }
                    @Override public void onStatusChanged(String provider, int status, Bundle extras) {
                    }
                    @Override public void onProviderEnabled(String provider) {
                    }
                    @Override public void onProviderDisabled(String provider) {
                    }
                };
                Location location = lastKnown();
                if (location != null) {
                    subscriber.onNext(location);
                }
                for (String provider : PROVIDERS) {
                    if (locationManager.getAllProviders().contains(provider)) {
                        // Only the request's interval is used, with no minimum distance; priority,
                        // fastest interval and update count are ignored.
                        locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, listener,
                                Looper.getMainLooper());
                    }
                }
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override public void call() {
                        locationManager.removeUpdates(listener);
                    }
                }));
            }
        });
    }
}
