package com.codemybrainsout.travelguide.config;

/**
 * Where the app's servers are. Each value comes from a Java system property when set, so a run or
 * test can point the backend, Places and S3 at 127.0.0.1.
 */
public class ApiConfig {

    public static String backendUrl = System.getProperty("travelguide.backend.url", "https://backend.example/unravel/api/");
    public static String placesUrl = System.getProperty("travelguide.places.url", "https://maps.googleapis.com/maps/api/place/");
    public static String apiKey = System.getProperty("travelguide.places.key", "");
    public static String s3Endpoint = System.getProperty("travelguide.s3.endpoint", "https://s3.amazonaws.com");
    public static String s3Bucket = System.getProperty("travelguide.s3.bucket", "com.example.travelguide");

    // Places photo URL prefixes; the photo reference is appended.
    public static String smallPhotoUrl = placesUrl + "photo?maxwidth=400&photoreference=";
    public static String largePhotoUrl = placesUrl + "photo?maxwidth=1600&photoreference=";
}
