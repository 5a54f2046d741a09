/*
 * Declares the backend endpoints as Retrofit calls relative to the base URL set in
 * ApiClient.createRetrofit. Each call returns the raw JSON body as a Gson JsonObject for the
 * caller to read. GET endpoints take query parameters and are the only ones OkHttp's cache can
 * store, so only they can answer offline under CacheInterceptor's stale rule. POST endpoints send
 * form-encoded fields and always need the network. Paged lists take an offset and a limit and
 * leave page arithmetic to the caller.
 */
package com.codemybrainsout.travelguide.network;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {



    /**
     * Takes no arguments, so there is one cache entry, which can answer offline.
     */
    @GET(value = "about.php")
    Call<JsonObject> getAbout();

    /**
     * Example: offset=20, limit=10 requests explore.php?offset=20&limit=10; each distinct pair is
     * a separate cache entry.
     */
    @GET(value = "explore.php")
    Call<JsonObject> explore(@Query(value = "offset") int offset,
                   @Query(value = "limit") int limit);

    /**
     * A GET, so a profile fetched once online can be shown again offline from the cache.
     */
    @GET(value = "getProfile.php")
    Call<JsonObject> getProfile(@Query(value = "user_id") String user_id);

    /**
     * Unlike explore and getAllPosts, this paged list is a POST form, so its pages are never
     * cached and need a connection.
     */
    @FormUrlEncoded
    @POST(value = "allPostsUser.php")
    Call<JsonObject> getUserPosts(
                         @Field(value = "author_id") String author_id,
                         @Field(value = "offset") int offset,
                        @Field(value = "limit") int limit);

    /**
     * Sends the same two fields as deleteLike; whether a like already exists is left to the
     * server.
     */
    @FormUrlEncoded
    @POST(value = "createLike.php")
    Call<JsonObject> createLike(@Field(value = "user_id") String user_id,
                                @Field(value = "post_id") String post_id);



    //Endpoints
    @FormUrlEncoded
    @POST(value = "login.php")
    Call<JsonObject> login(@Field(value = "email") String email,
                           @Field(value = "password") String password,
                           @Field(value = "device_id") String deviceId);

    /**
     * Sends the same device_id field as login, built by the caller.
     */
    @FormUrlEncoded
    @POST(value = "signup.php")
    Call<JsonObject> signup(  @Field(value = "username") String username,
                           @Field(value = "name") String name,
                           @Field(value = "email") String email,
                           @Field(value = "password") String password,
                           @Field(value = "device_id") String deviceId);

    /**
     * All ten fields are strings, api_level included, so callers convert numbers before the call.
     */
    @FormUrlEncoded
    @POST(value = "feedback.php")
    Call<JsonObject> sendFeedback(@Field(value = "user_id") String userId,
                          @Field(value = "username") String username,
                          @Field(value = "feedback") String feedback,
                          @Field(value = "email") String email,
                          @Field(value = "android_version") String androidVersion,
                          @Field(value = "api_level") String apiLevel,
                          @Field(value = "device") String device,
                          @Field(value = "ip_address") String ipAddress,
                          @Field(value = "model") String model,
                          @Field(value = "product") String product);





    /**
     * Every field is sent as a string, draft, rating, recommend and active included; there are no
     * author fields, unlike createPost.
     */
    @FormUrlEncoded
    @POST(value = "updatePost.php")
    Call<JsonObject> updatePost(@Field(value = "post_id") String postId,
                                @Field(value = "body") String body,
                                @Field(value = "header_image") String headerImage,
                                @Field(value = "location") String location,
                                @Field(value = "draft") String draft,
                                @Field(value = "rating") String rating,
                                @Field(value = "recommend") String recommend,
                                @Field(value = "short_description") String shortDescription,
                                @Field(value = "title") String title,
                                @Field(value = "tags") String tags,
                                @Field(value = "active") String active);


    /**
     * Carries the same content fields as updatePost, plus four author fields, and has no post_id
     * or active field.
     */
    @FormUrlEncoded
    @POST(value = "createPost.php")
    Call<JsonObject> createPost(@Field(value = "author_id") String authorId,
                                @Field(value = "author_image") String authorImage,
                                @Field(value = "author_name") String authorName,
                                @Field(value = "author_email") String authorEmail,
                                @Field(value = "body") String body,
                                @Field(value = "header_image") String headerImage,
                                @Field(value = "location") String location,
                                @Field(value = "draft") String draft,
                                @Field(value = "rating") String rating,
                                @Field(value = "recommend") String recommend,
                                @Field(value = "short_description") String shortDescription,
                                @Field(value = "title") String title,
                                @Field(value = "tags") String tags);

    /**
     * Paged GET like explore; each offset and limit pair is cached on its own.
     */
    @GET(value = "allPosts.php")
    Call<JsonObject> getAllPosts(
                              @Query(value = "offset") int offset,
                              @Query(value = "limit") int limit);

    /**
     * A GET by post id, so an opened post can be read again offline from the cache.
     */
    @GET(value = "singlePost.php")
    Call<JsonObject> getPost(@Query(value = "post_id") String postId);

    /**
     * Paged list of likers for one post, a GET with the post id and page in the query.
     */
    @GET(value = "getUsersWhoLikedPost.php")
    Call<JsonObject> getPostLikers(@Query(value = "post_id") String postId,
                                   @Query(value = "offset") int offset,
                                   @Query(value = "limit") int limit);

    @FormUrlEncoded
    @POST(value = "deleteLike.php")
    Call<JsonObject> deleteLike(@Field(value = "user_id") String user_id,
                                @Field(value = "post_id") String post_id);

    /**
     * The comment text is form-encoded, so spaces and symbols in it need no escaping by the
     * caller.
     */
    @FormUrlEncoded
    @POST(value = "createComment.php")
    Call<JsonObject> createComment(@Field(value = "user_id") String user_id,
                                   @Field(value = "post_id") String post_id,
                                   @Field(value = "comment") String comment);

    /**
     * The image field is filled from the imageUrl argument as a string.
     */
    @FormUrlEncoded
    @POST(value = "loginFacebook.php")
    Call<JsonObject> loginWithFacebook(@Field(value = "facebook_id") String facebookId,
                                       @Field(value = "name") String name,
                                       @Field(value = "email") String email,
                                       @Field(value = "gender") String gender,
                                       @Field(value = "image") String imageUrl);


    @FormUrlEncoded
    @POST(value = "updateProfile.php")
    Call<JsonObject> updateProfile(@Field(value = "user_id") String user_id,
                                   @Field(value = "bio") String bio,
                                   @Field(value = "dob") String dob,
                                   @Field(value = "education") String education,
                                   @Field(value = "gender") String gender,
                                   @Field(value = "hometown") String hometown,
                                   @Field(value = "interests") String interests,
                                   @Field(value = "location") String location,
                                   @Field(value = "name") String name,
                                   @Field(value = "occupation") String occupation,
                                   @Field(value = "profile_image") String profileImage);

    /**
     * Takes only the post id; no user id is sent with the delete.
     */
    @FormUrlEncoded
    @POST(value = "deletePost.php")
    Call<JsonObject> deletePost(@Field(value = "post_id") String postId);

    /**
     * Paged GET, so comment pages already loaded can be served offline from the cache.
     */
    @GET(value = "getComments.php")
    Call<JsonObject> getComments(@Query(value = "post_id") String postId,
                                 @Query(value = "offset") int offset,
                                 @Query(value = "limit") int limit);

    /**
     * MyFirebaseInstanceIDService calls this when the token refreshes while the user is logged in.
     */
    @FormUrlEncoded
    @POST(value = "fcmTokenSave.php")
    Call<JsonObject> saveFcmToken(@Field(value = "user_id") String user_id,
                                  @Field(value = "token") String token);

    /**
     * Takes the same user and reason fields as reportPost, keyed by comment instead of post.
     */
    @FormUrlEncoded
    @POST(value = "reportComment.php")
    Call<JsonObject> reportComment(@Field(value = "user_id") String user_id,
                                   @Field(value = "comment_id") String commentId,
                                   @Field(value = "reason") String reason);

    /**
     * Sends only user_id; the request carries no time value.
     */
    @FormUrlEncoded
    @POST(value = "lastSeen.php")
    Call<JsonObject> updateLastSeen(@Field(value = "user_id") String user_id);

    /**
     * Paged, unlike getAllMyLikes, which takes only user_id and has no offset or limit.
     */
    @FormUrlEncoded
    @POST(value = "myLikes.php")
    Call<JsonObject> getMyLikes(@Field(value = "user_id") String user_id,
                                @Field(value = "offset") int offset,
                                @Field(value = "limit") int limit);

    /**
     * Sends only the post and comment ids, no user_id.
     */
    @FormUrlEncoded
    @POST(value = "deleteComment.php")
    Call<JsonObject> deleteComment(@Field(value = "post_id") String postId,
                                   @Field(value = "comment_id") String commentId);

    /**
     * Like reportComment, but keyed by post_id.
     */
    @FormUrlEncoded
    @POST(value = "reportPost.php")
    Call<JsonObject> reportPost(@Field(value = "user_id") String user_id,
                                @Field(value = "post_id") String post_id,
                                @Field(value = "reason") String reason);

    /**
     * A POST with only user_id.
     */
    @FormUrlEncoded
    @POST(value = "logout.php")
    Call<JsonObject> logout(@Field(value = "user_id") String user_id);

    /**
     * A POST despite being a read, so notification pages are never cached and need the network.
     */
    @FormUrlEncoded
    @POST(value = "getNotifications.php")
    Call<JsonObject> getNotifications(@Field(value = "user_id") String user_id,
                                      @Field(value = "offset") int offset,
                                      @Field(value = "limit") int limit);

    /**
     * Marks one notification, identified by its id together with the user's.
     */
    @FormUrlEncoded
    @POST(value = "markAsRead.php")
    Call<JsonObject> markNotificationRead(@Field(value = "user_id") String user_id,
                                          @Field(value = "notification_id") String notificationId);

    /**
     * The form field is email_id, unlike the email field in login and signup.
     */
    @FormUrlEncoded
    @POST(value = "forgotPassword.php")
    Call<JsonObject> forgotPassword(@Field(value = "email_id") String emailId);

    /**
     * Sends the new username with the user's id.
     */
    @FormUrlEncoded
    @POST(value = "updateUsername.php")
    Call<JsonObject> updateUsername(@Field(value = "user_id") String user_id,
                                    @Field(value = "username") String username);

    /**
     * Returns the user's likes in one response, with no paging fields.
     */
    @FormUrlEncoded
    @POST(value = "myLikesAll.php")
    Call<JsonObject> getAllMyLikes(@Field(value = "user_id") String user_id);

    /**
     * Sends only post_id, with no user_id.
     */
    @FormUrlEncoded
    @POST(value = "views.php")
    Call<JsonObject> recordView(@Field(value = "post_id") String post_id);

    /**
     * A POST, so the count is always fetched from the network, never the cache.
     */
    @FormUrlEncoded
    @POST(value = "getNotificationCount.php")
    Call<JsonObject> getNotificationCount(@Field(value = "user_id") String user_id);

}
