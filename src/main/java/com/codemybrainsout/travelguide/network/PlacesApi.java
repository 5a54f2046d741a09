package com.codemybrainsout.travelguide.network;

import com.google.a.m;

import f.b_2;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Every Places call sends the API key as a query parameter, and paths resolve against
 * placesBaseUrl.
 */
public interface PlacesApi {


    @GET(value = "details/json")
    b_2<m> getPlaceDetails(@Query(value = "placeid") String placeid, @Query(value = "key") String key);


    @GET(value = "autocomplete/json")
    b_2<m> autocomplete(@Query(value = "key") String apiKey, @Query(value = "types") String types, @Query(value = "input") String input);

    @GET(value = "nearbysearch/json")
    b_2<m> nearbySearch(@Query(value = "pagetoken") String pagetoken, @Query(value = "location") String location, @Query(value = "radius") String radius,@Query(value = "types") String types,@Query(value = "key") String key);

}
