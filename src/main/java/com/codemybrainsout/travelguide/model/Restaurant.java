package com.codemybrainsout.travelguide.model;

import java.io.Serializable;

/**
 * A user profile: address = name, phone = username, email = gender, name = dob, cuisine = location,
 * imageUrl = hometown, website = bio, rating = interests, priceRange = education,
 * openingHours = occupation.
 */
public class Restaurant implements Serializable {

    private String address, phone, email, name, cuisine, imageUrl, website, rating, priceRange, openingHours;

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCuisine() { return cuisine; }
    public void setCuisine(String cuisine) { this.cuisine = cuisine; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getWebsite() { return website; }
    public void setWebsite(String website) { this.website = website; }
    public String getRating() { return rating; }
    public void setRating(String rating) { this.rating = rating; }
    public String getPriceRange() { return priceRange; }
    public void setPriceRange(String priceRange) { this.priceRange = priceRange; }
    public String getOpeningHours() { return openingHours; }
    public void setOpeningHours(String openingHours) { this.openingHours = openingHours; }
}
