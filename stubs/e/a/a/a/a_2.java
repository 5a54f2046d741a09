// Stand-in for ReactiveLocationProvider (getLastKnownLocation a(), checkLocationSettings a(LocationSettingsRequest),
// getUpdatedLocation a(LocationRequest)): values from Android's LocationManager (gps and network providers).
package e.a.a.a;

import android.content.Context;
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

public class a_2 {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final LocationManager locationManager;

    public a_2(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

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

    public Observable<Location> a() {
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

    public Observable<LocationSettingsResult> a(LocationSettingsRequest request) {
        return Observable.just(new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS)));
    }

    /** Emits the last known location at once, then each update the providers report. */
    public Observable<Location> a(final LocationRequest request) {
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
