// Stand-in for Google Maps' GoogleMap: records what the app sets (setMyLocationEnabled a(boolean),
// moveCamera a(CameraUpdate), addMarker); getters let a test read them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private boolean myLocationEnabled;
    private LatLng cameraTarget;
    private float cameraZoom;
    private final List<MarkerOptions> markers = new ArrayList<>();

    public void a(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void a(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    /**
     * Returns void, whereas the Maps API's addMarker returns the added Marker.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }
}
