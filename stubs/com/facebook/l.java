// Stand-in for the Facebook SDK's FacebookSdk (sdkInitialize a(Context), getCacheDir k()).
package com.facebook;

import android.content.Context;

import java.io.File;

public final class l {

    private static Context context;

    public static void a(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static File k() {
        return context.getCacheDir();
    }
}
