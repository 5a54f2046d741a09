package com.codemybrainsout.travelguide.model;

/**
 * A user who liked a post: street = user_id, city = name, zipCode = profile_image.
 */
public class Address {

    private String street, city, zipCode;

    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getZipCode() { return zipCode; }
    public void setZipCode(String zipCode) { this.zipCode = zipCode; }
}
