package com.codemybrainsout.travelguide.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A post of the feed. Generic field names hold the post's keys: street=post_id, ownerName=title,
 * opening=author_id, id=author_name, website=author_image, city=body, phone=short_description,
 * name=rating, summary=recommend, email=location, region=author_email, postalCode=header_image,
 * featured=active, visible=draft, slug=likes_count, caption=comments_count, active=liked by me.
 */
public class Trip implements Serializable {

    private String street, ownerName, opening, id, website, city, phone, name, summary, email, region,
            postalCode, slug, caption, notes, country;
    private boolean featured, visible, active;
    private Date createdAt;
    private List<String> tags;

    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getOwnerName() { return ownerName; }
    public void setOwnerName(String ownerName) { this.ownerName = ownerName; }
    public String getOpening() { return opening; }
    public void setOpening(String opening) { this.opening = opening; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getWebsite() { return website; }
    public void setWebsite(String website) { this.website = website; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public void setRegion(String region) { this.region = region; }
    public String getPostalCode() { return postalCode; }
    public void setPostalCode(String postalCode) { this.postalCode = postalCode; }
    public String getSlug() { return slug; }
    public void setSlug(String slug) { this.slug = slug; }
    public String getCaption() { return caption; }
    public void setCaption(String caption) { this.caption = caption; }
    public String getNotes() { return notes; }
    public String getCountry() { return country; }
    public boolean isFeatured() { return featured; }
    public void setFeatured(boolean featured) { this.featured = featured; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
    public Date getCreatedAt() { return createdAt; }
    public void setCreatedAt(Date createdAt) { this.createdAt = createdAt; }
    public List<String> getTags() { return tags; }
    public void setTags(List<String> tags) { this.tags = tags; }
}
