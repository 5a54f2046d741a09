package com.codemybrainsout.travelguide.model;

/**
 * An explore card or list entry; the screens decide which key lands in which field.
 */
public class UserInfo {

    private String id, name, avatarUrl, bio;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
    public String getBio() { return bio; }
    public void setBio(String bio) { this.bio = bio; }
}
