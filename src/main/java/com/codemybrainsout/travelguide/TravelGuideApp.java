package com.codemybrainsout.travelguide;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.FacebookSdk;

/**
 * The application: keeps its instance for AppUtils.getApplication(), starts Fresco and the Facebook SDK
 * (whose cache directory ApiClient uses).
 */
public class TravelGuideApp extends Application {

    private static TravelGuideApp instance;

    public static TravelGuideApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
        FacebookSdk.sdkInitialize(this);
    }
}
