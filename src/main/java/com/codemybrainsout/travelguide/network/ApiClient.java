package com.codemybrainsout.travelguide.network;

import c.ab;
import c.t;
import c.w;
import c.z;

import com.codemybrainsout.travelguide.utils.AppUtils;
import com.facebook.l;

import f.m;

import java.io.File;
import java.io.IOException;

public class ApiClient {

    //Main Base Url
    private static String baseUrl = "https://backend.example/unravel/api/";

    //Caching
    static long cacheSize = 10 * 1024 * 1024;


    /**
     * Same setup as createRetrofit, except that requests go to placesBaseUrl.
     */
    public static m createPlacesRetrofit() {

        // Both builders open a 10 MiB cache (10 * 1024 * 1024 = 10,485,760 bytes) in the same
        // "http" directory.
        c.c_2 cache = new c.c_2(new File(l.k(), "http"), cacheSize);
        c.b.a_2 loggingInterceptor = new c.b.a_2();
        loggingInterceptor.a(c.b.a_2.a_3.NONE);

        w okHttpClient = new w.a_2().a(cache)
                .a(loggingInterceptor)
                .b(new CacheInterceptor())
                .a();

        return new m.a_2()
                .a(placesBaseUrl)
                .a(f.a.a.a_2.a())
                .a(okHttpClient)
                .a();
    }

    public static m createRetrofit() {

        c.c_2 cache = new c.c_2(new File(l.k(), "http"), cacheSize);
        c.b.a_2 loggingInterceptor = new c.b.a_2();
        loggingInterceptor.a(c.b.a_2.a_3.NONE);

        w okHttpClient = new w.a_2().a(cache)
                .a(loggingInterceptor)
                .b(new CacheInterceptor())
                .a();

        return new m.a_2()
                .a(baseUrl)
                .a(f.a.a.a_2.a())
                .a(okHttpClient)
                .a();
    }


    public static PlacesApi getPlacesApi() {
        return createPlacesRetrofit().a(PlacesApi.class);
    }

    public static ApiService getApiService() {
        return createRetrofit().a(ApiService.class);
    }

    public static String placesBaseUrl = "https://maps.googleapis.com/maps/api/place/";

    public static String wikivoyageUrl = "https://en.wikivoyage.org/";
    public static class CacheInterceptor implements t {

        @Override
        public ab a(t.a_2 chain) throws IOException {
            z request = chain.a();


            // Only GET requests get a rewritten Cache-Control header; other methods go out as the
            // caller built them.
            if (request.b().equals("GET")) {
                if (!AppUtils.isNetworkConnected(AppUtils.getApplication().getApplicationContext())) {
                    // Offline, a cached copy up to 28 days stale is accepted: 60 * 60 * 24 * 28 =
                    // 2,419,200 seconds.
                    request = request.e()
                            .a("Cache-Control", "public, max-stale=" + 60 * 60 * 24 * 28)
                            .a();
                } else {
                    request = request.e()
                            .a("Cache-Control", "only-if-cached")
                            .a();
                }
            }
            ab originalResponse = chain.a(request);
            // Every response is stamped max-age=600, so it counts as fresh for ten minutes
            // whatever the server sent.
            return originalResponse.i()
                    .a("Cache-Control", "max-age=" + 600)
                    .a();

        }
    }

}
