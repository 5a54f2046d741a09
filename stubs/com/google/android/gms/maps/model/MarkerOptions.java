// Stand-in for Google Maps' MarkerOptions (title a(String), snippet b(String), position), with getters.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private String title;
    private String snippet;
    private LatLng position;

    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions b(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /**
     * A null position is simply stored here, whereas Google Maps rejects it with an
     * IllegalArgumentException.
     */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }
}
