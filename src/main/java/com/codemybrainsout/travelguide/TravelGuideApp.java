package com.codemybrainsout.travelguide;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The application: keeps its instance for AppUtils.getApplication() and starts Fresco.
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
    }
}
