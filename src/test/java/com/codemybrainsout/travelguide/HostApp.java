/*
 * Robolectric application for the tests. It starts the three local test servers on free ports once
 * per JVM and stores them in static fields that tests read. Their URLs, a key and the S3 endpoint
 * are published as system properties before the app's own onCreate runs.
 */
package com.codemybrainsout.travelguide;

import standin.BackendServer;
import standin.PlacesServer;
import standin.S3Server;

/**
 * Robolectric's application: starts the stand-in servers on 127.0.0.1 once, points the app's
 * settings (ApiConfig) at them, and gives the native library folder a device gives (Fresco's
 * SoLoader reads it), then starts the app's own Application.
 */
public class HostApp extends TravelGuideApp {

    public static BackendServer backend;
    public static PlacesServer places;
    public static S3Server s3;

    @Override
    public void onCreate() {
        // The fields are static, so later application instances in the same JVM reuse the running
        // servers instead of starting new ones.
        if (backend == null) {
            // Port 0 lets each server pick a free port; its baseUrl then holds the actual address.
            backend = BackendServer.start(0);
            places = PlacesServer.start(0);
            s3 = S3Server.start(0);
            System.setProperty("travelguide.backend.url", backend.baseUrl);
            System.setProperty("travelguide.places.url", places.baseUrl);
            System.setProperty("travelguide.places.key", "test-key");
            // The trailing slash is removed, so the endpoint ends at the host and port.
            System.setProperty("travelguide.s3.endpoint", s3.baseUrl.replaceAll("/$", ""));
        }
        // This must happen before super.onCreate, whose startup reads this folder.
        getApplicationInfo().nativeLibraryDir = getCacheDir().getPath();
        super.onCreate();
    }
}
