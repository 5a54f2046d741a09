// Stand-in for Google Play services' location settings dialog, the resolution that ReactiveLocationProvider
// hands out when every provider is off: it opens the device's location settings and, back from them, answers RESULT_OK
// when a provider is on, else RESULT_CANCELED, each with the providers' LocationSettingsStates as data.
package pl.charmas.android.reactivelocation;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.LocationSettingsStates;

import java.util.List;

public class LocationSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // The Play services dialog instead asks to turn location on in place, without leaving
            // for the system settings.
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        List<String> providers = locationManager.getAllProviders();
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Intent states = new Intent();
        // BLE presence and BLE use are always reported as false.
        SafeParcelableSerializer.serializeToIntentExtra(new LocationSettingsStates(gps, network, false,
                providers.contains(LocationManager.GPS_PROVIDER), providers.contains(LocationManager.NETWORK_PROVIDER), false),
                states, "com.google.android.gms.location.LOCATION_SETTINGS_STATES");
        setResult(gps || network ? RESULT_OK : RESULT_CANCELED, states);
        finish();
    }
}
