// Stand-in for the Facebook SDK's FacebookSdk (sdkInitialize, getCacheDir).
package com.facebook;

import android.content.Context;

import java.io.File;

public final class FacebookSdk {

    private static Context context;

    public static void sdkInitialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static File getCacheDir() {
        return context.getCacheDir();
    }
}
