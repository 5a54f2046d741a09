package com.codemybrainsout.travelguide.network;

import com.google.a.m;

import f.b_2;
import f.b.f_2;
import f.b.t;

/**
 * Every Places call sends the API key as a query parameter, and paths resolve against
 * placesBaseUrl.
 */
public interface PlacesApi {


    @f_2(a = "details/json")
    b_2<m> getPlaceDetails(@t(a = "placeid") String placeid, @t(a = "key") String key);


    @f_2(a = "autocomplete/json")
    b_2<m> autocomplete(@t(a = "key") String apiKey, @t(a = "types") String types, @t(a = "input") String input);

    @f_2(a = "nearbysearch/json")
    b_2<m> nearbySearch(@t(a = "pagetoken") String pagetoken, @t(a = "location") String location, @t(a = "radius") String radius,@t(a = "types") String types,@t(a = "key") String key);

}
