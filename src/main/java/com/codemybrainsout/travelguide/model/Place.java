package com.codemybrainsout.travelguide.model;

/**
 * A comment: id = comment id, description = user_id, address = name, imageUrl = profile_image,
 * name = content, website = created.
 */
public class Place {

    private String id, description, address, imageUrl, name, website;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getWebsite() { return website; }
    public void setWebsite(String website) { this.website = website; }
}
