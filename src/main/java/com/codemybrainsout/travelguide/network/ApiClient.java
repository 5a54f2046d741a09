/*
 * Builds Retrofit clients for the app backend (ApiService at ApiConfig.backendUrl) and the places
 * API (PlacesApi at ApiConfig.placesUrl). Both factories assemble the same OkHttp stack, with Gson
 * conversion on top. It has a 10 MB disk cache in an "http" directory under
 * FacebookSdk.getCacheDir(), a logging interceptor at level NONE, and CacheInterceptor added as
 * both an application and a network interceptor. getApiService and getPlacesApi build a new cache,
 * client and Retrofit on every call, so callers never share an instance.
 */
package com.codemybrainsout.travelguide.network;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.codemybrainsout.travelguide.config.ApiConfig;
import com.codemybrainsout.travelguide.utils.AppUtils;
import com.facebook.FacebookSdk;

import retrofit2.Retrofit;

import java.io.File;
import java.io.IOException;

public class ApiClient {

    //Main Base Url
    private static String baseUrl = ApiConfig.backendUrl;

    //Caching
    static long cacheSize = 10 * 1024 * 1024;


    public static Retrofit createPlacesRetrofit() {

        // Both factories point a Cache at the same directory path, so backend and places responses
        // are stored together.
        okhttp3.Cache cache = new okhttp3.Cache(new File(FacebookSdk.getCacheDir(), "http"), cacheSize);
        okhttp3.logging.HttpLoggingInterceptor loggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor();
        loggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.NONE);

        // As an application interceptor, CacheInterceptor rewrites the request before the cache
        // lookup; as a network interceptor, it rewrites the response before the cache stores it.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().cache(cache)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new CacheInterceptor())
                .addNetworkInterceptor(new CacheInterceptor())
                .build();

        return new Retrofit.Builder()
                .baseUrl(placesBaseUrl)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }

    public static Retrofit createRetrofit() {

        okhttp3.Cache cache = new okhttp3.Cache(new File(FacebookSdk.getCacheDir(), "http"), cacheSize);
        okhttp3.logging.HttpLoggingInterceptor loggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor();
        loggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okHttpClient = new OkHttpClient.Builder().cache(cache)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new CacheInterceptor())
                .addNetworkInterceptor(new CacheInterceptor())
                .build();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }


    public static PlacesApi getPlacesApi() {
        return createPlacesRetrofit().create(PlacesApi.class);
    }

    public static ApiService getApiService() {
        return createRetrofit().create(ApiService.class);
    }

    /**
     * Static fields initialize in textual order, but this one is read only when
     * createPlacesRetrofit runs, after class initialization, so it is already set.
     */
    public static String placesBaseUrl = ApiConfig.placesUrl;

    public static String wikivoyageUrl = "https://en.wikivoyage.org/";
    /**
     * One instance sits at each of two points in the chain, so intercept can run twice per
     * request: once above the cache and once around the network exchange.
     */
    public static class CacheInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();


            // Only GET requests get a rewritten Cache-Control header; other methods go out as the
            // caller built them. Added before the cache, this decides whether the cache answers.
            if (request.method().equals("GET")) {
                // Offline, max-stale is 60 * 60 * 24 * 28 = 2,419,200 seconds, which accepts a
                // cached response up to 28 days past expiry instead of failing.
                if (!AppUtils.isNetworkConnected(AppUtils.getApplication().getApplicationContext())) {
                    request = request.newBuilder()
                            .header("Cache-Control", "public, max-stale=" + 60 * 60 * 24 * 28)
                            .build();
                } else {
                    // Online, the server is always asked, so a reload shows what it holds now.
                    request = request.newBuilder()
                            .header("Cache-Control", "no-cache")
                            .build();
                }
            }
            Response originalResponse = chain.proceed(request);
            // Every response is stamped max-age=600, so the cache stores it whatever the server
            // sent, for the offline case above.
            return originalResponse.newBuilder()
                    .header("Cache-Control", "max-age=" + 600)
                    .build();

        }
    }

}
