package com.codemybrainsout.travelguide.network;

import com.google.a.m;

import f.b_2;
import f.b.c_2;
import f.b.e_2;
import f.b.f_2;
import f.b.o;
import f.b.t;

/**
 * Paths are relative and are appended to baseUrl, because getApiService builds this interface
 * through createRetrofit. The string inside each parameter annotation is the name the server sees.
 * Java parameter names can be renamed freely, but changing an annotation string changes the
 * request.
 */
public interface ApiService {



    @f_2(a = "about.php")
    b_2<m> getAbout();

    /**
     * offset and limit are primitive ints, so callers can never omit them. Every paged call in
     * this interface takes the pair in the same order, offset first.
     */
    @f_2(a = "explore.php")
    b_2<m> explore(@t(a = "offset") int offset,
                   @t(a = "limit") int limit);

    @f_2(a = "getProfile.php")
    b_2<m> getProfile(@t(a = "user_id") String user_id);

    @e_2
    @o(a = "allPostsUser.php")
    b_2<m> getUserPosts(
                         @c_2(a = "author_id") String author_id,
                         @c_2(a = "offset") int offset,
                        @c_2(a = "limit") int limit);

    @e_2
    @o(a = "createLike.php")
    b_2<m> createLike(@c_2(a = "user_id") String user_id,
                                @c_2(a = "post_id") String post_id);



    //Endpoints
    @e_2
    @o(a = "login.php")
    b_2<m> login(@c_2(a = "email") String email,
                           @c_2(a = "password") String password,
                           @c_2(a = "device_id") String deviceId);

    @e_2
    @o(a = "signup.php")
    b_2<m> signup(  @c_2(a = "username") String username,
                           @c_2(a = "name") String name,
                           @c_2(a = "email") String email,
                           @c_2(a = "password") String password,
                           @c_2(a = "device_id") String deviceId);

    /**
     * All ten values are Strings, so numbers such as api_level must be turned into text by the
     * caller.
     */
    @e_2
    @o(a = "feedback.php")
    b_2<m> sendFeedback(@c_2(a = "user_id") String userId,
                          @c_2(a = "username") String username,
                          @c_2(a = "feedback") String feedback,
                          @c_2(a = "email") String email,
                          @c_2(a = "android_version") String androidVersion,
                          @c_2(a = "api_level") String apiLevel,
                          @c_2(a = "device") String device,
                          @c_2(a = "ip_address") String ipAddress,
                          @c_2(a = "model") String model,
                          @c_2(a = "product") String product);





    /**
     * updatePost reuses createPost's post fields under the same wire names, keyed by post_id, with
     * active in place of the author fields. Keep the shared names matching between the two.
     */
    @e_2
    @o(a = "updatePost.php")
    b_2<m> updatePost(@c_2(a = "post_id") String postId,
                                @c_2(a = "body") String body,
                                @c_2(a = "header_image") String headerImage,
                                @c_2(a = "location") String location,
                                @c_2(a = "draft") String draft,
                                @c_2(a = "rating") String rating,
                                @c_2(a = "recommend") String recommend,
                                @c_2(a = "short_description") String shortDescription,
                                @c_2(a = "title") String title,
                                @c_2(a = "tags") String tags,
                                @c_2(a = "active") String active);


    /**
     * draft, rating, recommend and tags travel as text. Nothing here converts or checks them, so
     * their format is whatever the caller passes.
     */
    @e_2
    @o(a = "createPost.php")
    b_2<m> createPost(@c_2(a = "author_id") String authorId,
                                @c_2(a = "author_image") String authorImage,
                                @c_2(a = "author_name") String authorName,
                                @c_2(a = "author_email") String authorEmail,
                                @c_2(a = "body") String body,
                                @c_2(a = "header_image") String headerImage,
                                @c_2(a = "location") String location,
                                @c_2(a = "draft") String draft,
                                @c_2(a = "rating") String rating,
                                @c_2(a = "recommend") String recommend,
                                @c_2(a = "short_description") String shortDescription,
                                @c_2(a = "title") String title,
                                @c_2(a = "tags") String tags);

    @f_2(a = "allPosts.php")
    b_2<m> getAllPosts(
                              @t(a = "offset") int offset,
                              @t(a = "limit") int limit);

    @f_2(a = "singlePost.php")
    b_2<m> getPost(@t(a = "post_id") String postId);

    @f_2(a = "getUsersWhoLikedPost.php")
    b_2<m> getPostLikers(@t(a = "post_id") String postId,
                                   @t(a = "offset") int offset,
                                   @t(a = "limit") int limit);

    @e_2
    @o(a = "deleteLike.php")
    b_2<m> deleteLike(@c_2(a = "user_id") String user_id,
                                @c_2(a = "post_id") String post_id);

    @e_2
    @o(a = "createComment.php")
    b_2<m> createComment(@c_2(a = "user_id") String user_id,
                                   @c_2(a = "post_id") String post_id,
                                   @c_2(a = "comment") String comment);

    /**
     * The photo is sent under the field name image, although the Java parameter is imageUrl.
     */
    @e_2
    @o(a = "loginFacebook.php")
    b_2<m> loginWithFacebook(@c_2(a = "facebook_id") String facebookId,
                                       @c_2(a = "name") String name,
                                       @c_2(a = "email") String email,
                                       @c_2(a = "gender") String gender,
                                       @c_2(a = "image") String imageUrl);


    /**
     * All eleven profile values are Strings, including dob, so the caller decides the date format.
     */
    @e_2
    @o(a = "updateProfile.php")
    b_2<m> updateProfile(@c_2(a = "user_id") String user_id,
                                   @c_2(a = "bio") String bio,
                                   @c_2(a = "dob") String dob,
                                   @c_2(a = "education") String education,
                                   @c_2(a = "gender") String gender,
                                   @c_2(a = "hometown") String hometown,
                                   @c_2(a = "interests") String interests,
                                   @c_2(a = "location") String location,
                                   @c_2(a = "name") String name,
                                   @c_2(a = "occupation") String occupation,
                                   @c_2(a = "profile_image") String profileImage);

    @e_2
    @o(a = "deletePost.php")
    b_2<m> deletePost(@c_2(a = "post_id") String postId);

    @f_2(a = "getComments.php")
    b_2<m> getComments(@t(a = "post_id") String postId,
                                 @t(a = "offset") int offset,
                                 @t(a = "limit") int limit);

    /**
     * MyFirebaseInstanceIDService calls this whenever the token refreshes and a user is logged in.
     */
    @e_2
    @o(a = "fcmTokenSave.php")
    b_2<m> saveFcmToken(@c_2(a = "user_id") String user_id,
                                  @c_2(a = "token") String token);

    @e_2
    @o(a = "reportComment.php")
    b_2<m> reportComment(@c_2(a = "user_id") String user_id,
                                   @c_2(a = "comment_id") String commentId,
                                   @c_2(a = "reason") String reason);

    @e_2
    @o(a = "lastSeen.php")
    b_2<m> updateLastSeen(@c_2(a = "user_id") String user_id);

    /**
     * This version pages with offset and limit; getAllMyLikes below takes only user_id.
     */
    @e_2
    @o(a = "myLikes.php")
    b_2<m> getMyLikes(@c_2(a = "user_id") String user_id,
                                @c_2(a = "offset") int offset,
                                @c_2(a = "limit") int limit);

    /**
     * Only the post and comment ids are sent here, with no user_id.
     */
    @e_2
    @o(a = "deleteComment.php")
    b_2<m> deleteComment(@c_2(a = "post_id") String postId,
                                   @c_2(a = "comment_id") String commentId);

    @e_2
    @o(a = "reportPost.php")
    b_2<m> reportPost(@c_2(a = "user_id") String user_id,
                                @c_2(a = "post_id") String post_id,
                                @c_2(a = "reason") String reason);

    @e_2
    @o(a = "logout.php")
    b_2<m> logout(@c_2(a = "user_id") String user_id);

    @e_2
    @o(a = "getNotifications.php")
    b_2<m> getNotifications(@c_2(a = "user_id") String user_id,
                                      @c_2(a = "offset") int offset,
                                      @c_2(a = "limit") int limit);

    @e_2
    @o(a = "markAsRead.php")
    b_2<m> markNotificationRead(@c_2(a = "user_id") String user_id,
                                          @c_2(a = "notification_id") String notificationId);

    /**
     * The field is email_id, not email as in login and signup.
     */
    @e_2
    @o(a = "forgotPassword.php")
    b_2<m> forgotPassword(@c_2(a = "email_id") String emailId);

    @e_2
    @o(a = "updateUsername.php")
    b_2<m> updateUsername(@c_2(a = "user_id") String user_id,
                                    @c_2(a = "username") String username);

    @e_2
    @o(a = "myLikesAll.php")
    b_2<m> getAllMyLikes(@c_2(a = "user_id") String user_id);

    @e_2
    @o(a = "views.php")
    b_2<m> recordView(@c_2(a = "post_id") String post_id);

    @e_2
    @o(a = "getNotificationCount.php")
    b_2<m> getNotificationCount(@c_2(a = "user_id") String user_id);

}
