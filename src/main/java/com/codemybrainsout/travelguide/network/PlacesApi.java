/*
 * Declares place lookups against ApiConfig.placesUrl through ApiClient.createPlacesRetrofit; every
 * method is a GET returning raw JSON, and the key travels as a query parameter, becoming part of
 * each cached URL.
 */
package com.codemybrainsout.travelguide.network;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PlacesApi {


    @GET(value = "details/json")
    Call<JsonObject> getPlaceDetails(@Query(value = "placeid") String placeid, @Query(value = "key") String key);


    @GET(value = "autocomplete/json")
    Call<JsonObject> autocomplete(@Query(value = "key") String apiKey, @Query(value = "types") String types, @Query(value = "input") String input);

    @GET(value = "nearbysearch/json")
    Call<JsonObject> nearbySearch(@Query(value = "pagetoken") String pagetoken, @Query(value = "location") String location, @Query(value = "radius") String radius,@Query(value = "types") String types,@Query(value = "key") String key);

}
