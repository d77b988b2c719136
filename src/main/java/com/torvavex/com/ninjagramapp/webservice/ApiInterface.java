/*
 * Declares the app's web-service calls as a Retrofit interface. Each method maps to one endpoint
 * path, resolved against the base URL of the Retrofit instance that builds the implementation.
 * Every POST sends a String body that the caller builds. Every method returns an unstarted
 * Call<String>, so the caller must execute or enqueue it and then parse the raw response text. A
 * Call can run only once, so a retry needs clone().
 */
package com.torvavex.com.ninjagramapp.webservice;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {
    /**
     * The explicit Content-Type header makes Retrofit label the String body as JSON. Endpoints
     * without this annotation send whatever media type the configured converter gives a String.
     */
    @Headers("Content-Type: application/json")
    @POST("user_login")
    Call<String> getValidUser(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("user_register")
    Call<String> getUser(@Body String body);

    /**
     * Unlike the login and registration calls above, this one has no Content-Type override, so the
     * server receives the converter's default type for this payload.
     */
    @POST("update_membership")
    Call<String> updateMembership(@Body String body);


    @POST("lostpassword")
    Call<String> lostPassword(@Body String body);

    @Headers("Content-Type: application/json")
    @POST("my_pages")
    Call<String> getPublishPageList(@Body String body);

    @POST("edit_profile")
    Call<String> saveprofile(@Body String body);


    @POST("set_unpublish_date")
    Call<String> setUnpublishDate(@Body String body);

    @POST("settings_general")
    Call<String> saveMainPagesetting(@Body String body);

    @POST("video_tutorials")
    Call<String> setVideoTutorials(@Body String body);

    @POST("change_my_password")
    Call<String> changePassword(@Body String body);

    @POST("send_query_to_support_team")
    Call<String> sendQuerytoSupportTeam(@Body String body);

    @POST("my_profile")
    Call<String> getMyProfile(@Body String body);

    @POST("all_canned_messages")
    Call<String> getAllCannedMessage(@Body String body);

    @POST("my_page")
    Call<String> getSinglePageDetails(@Body String body);

    @POST("send_email_to")
    Call<String> sendEmail(@Body String body);

    @POST("remove_post_meta")
    Call<String> removePostMeta(@Body String body);

    @POST("remove_youtube_attachment")
    Call<String> removeyoutubeAttachment(@Body String body);


    @POST("make_duplicate_page")
    Call<String> duplicatePage(@Body String body);

    @POST("my_contacts")
    Call<String> getUSerContact(@Body String body);

    @POST("read_question_reply")
    Call<String> getReadQuestionReply(@Body String body);

    @POST("load_notifications")
    Call<String> loadNotifications(@Body String body);

    @POST("change_video_thumbnail")
    Call<String> change_video_thumbnail(@Body String body);

    @POST("change_slide_order")
    Call<String> changeSlideOrder(@Body String body);


    @POST("copy_link_to_profile")
    Call<String> CopyLinktoprofile(@Body String body);

    @POST("update_my_logo")
    Call<String> UpdateMylogo(@Body String body);

    @POST("add_new_contact")
    Call<String> addUSerContact(@Body String body);


    @POST("share_unshare_lib_file")
    Call<String> shareUnsharelib(@Body String body);

    @POST("change_page_option")
    Call<String> getSetting(@Body String body);


    @POST("contact_details")
    Call<String> getContactDetails(@Body String body);

    @POST("remove_attachment")
    Call<String> removeAttachment(@Body String body);

    @POST("del_contact_note")
    Call<String> deleteUSerNotes(@Body String body);

    @POST("add_contact_note")
    Call<String> addContactNote(@Body String body);

    @POST("delete_contact")
    Call<String> deleteUSerContact(@Body String body);

    /**
     * This posts to the same endpoint as embedPage further down, and both methods build identical
     * requests.
     */
    @POST("get_embed_code")
    Call<String> getEmbededcode(@Body String body);

    @POST("add_video_thumbnail")
    Call<String> addVideoThumbnail(@Body String body);

    @POST("send_chat")
    Call<String> sendChat(@Body String body);

    @POST("load_chat")
    Call<String> loadChatHistory(@Body String body);


    @POST("settings_chat")
    Call<String> setChatSetting(@Body String body);

    @POST("my_questions")
    Call<String> getMyQuestions(@Body String body);

    @POST("delete_page")
    Call<String> deletePage(@Body String body);


    @POST("remove_library_file")
    Call<String> removeLiberaryFile(@Body String body);

    /**
     * This posts to get_embed_code exactly as getEmbededcode does; the two differ only in their
     * names.
     */
    @POST("get_embed_code")
    Call<String> embedPage(@Body String body);


    @POST("my_library")
    Call<String> getMylibrary(@Body String body);

    @POST("get_page_statistics")
    Call<String> getPageStat(@Body String body);

    @POST("share_page_to_selected_contacts")
    Call<String> sharePageSelectedConatcts(@Body String body);

    @POST("new_canned")
    Call<String> newCannedMesage(@Body String body);

    @POST("share_canned_message")
    Call<String> sharedCannedMessage(@Body String body);

    @POST("delete_canned")
    Call<String> deleteCanned(@Body String body);

    @POST("get_online_visitors")
    Call<String> getOnlineUserList(@Body String body);

    @POST("recent_room_messages")
    Call<String> recentMesages(@Body String body);

    /**
     * This is one of the few POSTs that forces a JSON Content-Type. The path is sent exactly as
     * written, including its capital letter.
     */
    @Headers("Content-Type: application/json")
    @POST("my_Liberory")
    Call<String> getLiberoryDetails(@Body String body);

    /**
     * This is the only GET. The fixed query parameters are written into the path, and Retrofit
     * appends the keyword as a URL-encoded q parameter, so a keyword of cats adds &q=cats after
     * them. A null keyword leaves q out entirely.
     */
    @GET("search?part=snippet&type=video&maxResults=10&key=YOUR_YOUTUBE_API_KEY")
    Call<String> getYoutubeDetails(@Query("q") String keyword);

    /**
     * Page registration is the last call that forces the JSON Content-Type. The team-member calls
     * below rely on the converter's default.
     */
    @Headers("Content-Type: application/json")
    @POST("page_register")
    Call<String> regisaterPage(@Body String body);

    @POST("all_team_members")
    Call<String> getAllteamMembers(@Body String body);

    @POST("add_team_member")
    Call<String> addTeamMembers(@Body String body);

    @POST("delete_team_member")
    Call<String> deleteTeamMember(@Body String body);
}
