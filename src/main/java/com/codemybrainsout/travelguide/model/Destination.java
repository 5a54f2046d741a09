package com.codemybrainsout.travelguide.model;

import java.util.List;

/**
 * A nearby place. Generic fields hold Places values: summary/slug = lat/lng, name = distance in
 * metres as text, category = name, openingHours = icon, region = id, websiteUrl = open now
 * ("true"/"false"), phone = place_id, ownerId = rating, email = vicinity, comments = photos.
 */
public class Destination {

    private String summary, slug, name, category, openingHours, region, websiteUrl, phone, ownerId, email;
    private List<String> tags;
    private List<Comment> comments;

    public void setSummary(String summary) { this.summary = summary; }
    public void setSlug(String slug) { this.slug = slug; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public void setOpeningHours(String openingHours) { this.openingHours = openingHours; }
    public void setRegion(String region) { this.region = region; }
    public String getWebsiteUrl() { return websiteUrl; }
    public void setWebsiteUrl(String websiteUrl) { this.websiteUrl = websiteUrl; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getOwnerId() { return ownerId; }
    public void setOwnerId(String ownerId) { this.ownerId = ownerId; }
    public void setEmail(String email) { this.email = email; }
    public void setTags(List<String> tags) { this.tags = tags; }
    public List<Comment> getComments() { return comments; }
    public void setComments(List<Comment> comments) { this.comments = comments; }

    /**
     * A place photo: authorName = small photo URL, date = large photo URL, text = attribution or name.
     */
    public static class Comment {
        public String authorName;
        public String text;
        public String date;
    }

    /**
     * A place review: author = text, time = time, url = rating, caption = reviewer name.
     */
    public static class Photo {
        public String author;
        public String time;
        public String url;
        public String caption;

        public Photo(String author, String time, String url, String caption) {
            this.author = author;
            this.time = time;
            this.url = url;
            this.caption = caption;
        }
    }
}
