package com.torvavex.com.ninjagramapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's stored settings. Everything lives in one SharedPreferences file,
 * "ninjagram_prefs". Getters return "" when nothing was stored, never null; getPageiD returns "0".
 */
public class PreferenceUtils {

    public static final String PREFS_NAME = "ninjagram_prefs";

    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_NOTIFICATION_USER_ID = "notification_user_id";
    public static final String KEY_PAGE_ID = "page_id";
    public static final String KEY_STATE = "state";
    public static final String KEY_BILL = "bill";
    public static final String KEY_EMAIL_PAGE_ID = "email_page_id";
    public static final String KEY_GUID = "guid";
    public static final String KEY_CANNED_MESSAGE = "canned_message";
    public static final String KEY_NOTES_ID = "notes_id";
    public static final String KEY_SHARE_PAGE_ID = "share_page_id";
    public static final String KEY_SHARE_PAGE_URL = "share_page_url";
    public static final String KEY_TEAM_OF = "team_of";
    public static final String KEY_USER_ID_TEAM = "user_id_team";
    public static final String KEY_YOUTUBE = "youtube_key";
    public static final String KEY_FIRST_CHAT = "first_chat";

    private PreferenceUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static String get(Context context, String key, String defValue) {
        String value = prefs(context).getString(key, defValue);
        return value == null ? defValue : value;
    }

    /**
     * The token returned by user_login/user_register; sent as "token" in every request.
     */
    public static void setUserId(Context context, String userId) {
        put(context, KEY_USER_ID, userId);
    }

    public static String getUserId(Context context) {
        return get(context, KEY_USER_ID, "");
    }

    /**
     * Display name; its first two letters make the round avatar.
     */
    public static void setNickname(Context context, String nickname) {
        put(context, KEY_NICKNAME, nickname);
    }

    public static String getNickname(Context context) {
        return get(context, KEY_NICKNAME, "");
    }

    public static void setNotificationUserid(Context context, String userId) {
        put(context, KEY_NOTIFICATION_USER_ID, userId);
    }

    public static String getNotificationUserid(Context context) {
        return get(context, KEY_NOTIFICATION_USER_ID, "");
    }

    /**
     * Id of the page being edited. Callers parse it with Integer.parseInt, so it defaults to "0".
     */
    public static void setPageiD(Context context, String pageId) {
        put(context, KEY_PAGE_ID, pageId);
    }

    public static String getPageiD(Context context) {
        return get(context, KEY_PAGE_ID, "0");
    }

    /**
     * Which tab MainActivity shows on resume ("contact" opens the contacts tab).
     */
    public static void setState(Context context, String state) {
        put(context, KEY_STATE, state);
    }

    public static String getState(Context context) {
        return get(context, KEY_STATE, "");
    }

    /**
     * The amount of the membership payment PaypalActivity made.
     */
    public static void setPreferenceBill(Context context, String bill) {
        put(context, KEY_BILL, bill);
    }

    public static String getPreferenceBill(Context context) {
        return get(context, KEY_BILL, "");
    }

    /**
     * Page id used when sharing a page with contacts.
     */
    public static void setPreferenceEmailPageID(Context context, String pageId) {
        put(context, KEY_EMAIL_PAGE_ID, pageId);
    }

    public static String getPreferenceEmailPageID(Context context) {
        return get(context, KEY_EMAIL_PAGE_ID, "");
    }

    public static void setPreferenceGuidKey(Context context, String guid) {
        put(context, KEY_GUID, guid);
    }

    /**
     * Canned message text picked to be added to the page content.
     */
    public static void setPreferenceKeyCannedmessage(Context context, String message) {
        put(context, KEY_CANNED_MESSAGE, message);
    }

    public static String getPreferenceKeyCannedmessage(Context context) {
        return get(context, KEY_CANNED_MESSAGE, "");
    }

    public static void setPreferenceKeyNotesid(Context context, String notesId) {
        put(context, KEY_NOTES_ID, notesId);
    }

    /**
     * con_id of the contact whose screen (EditContactActivity) opens next.
     */
    public static String getPreferenceKeyNotesid(Context context) {
        return get(context, KEY_NOTES_ID, "");
    }

    public static void setPreferenceKeySharepageid(Context context, String pageId) {
        put(context, KEY_SHARE_PAGE_ID, pageId);
    }

    /**
     * URL of the page to share.
     */
    public static void setPreferenceKeySharepageurl(Context context, String url) {
        put(context, KEY_SHARE_PAGE_URL, url);
    }

    public static String getPreferenceKeySharepageurl(Context context) {
        return get(context, KEY_SHARE_PAGE_URL, "");
    }

    public static void setPreferenceKeyTeamof(Context context, String teamOf) {
        put(context, KEY_TEAM_OF, teamOf);
    }

    public static String getPreferenceKeyTeamof(Context context) {
        return get(context, KEY_TEAM_OF, "");
    }

    /**
     * The user_id from my_pages; compared with each page's post_author. Read with
     * getPreferenceUserIdTeam (same key).
     */
    public static void setPreferenceKeyUserIdTeam(Context context, String userId) {
        put(context, KEY_USER_ID_TEAM, userId);
    }

    public static String getPreferenceUserIdTeam(Context context) {
        return get(context, KEY_USER_ID_TEAM, "");
    }

    /**
     * Set when a YouTube video was picked; the page screens save it on resume.
     */
    public static void setPreferenceYoutubekey(Context context, String key) {
        put(context, KEY_YOUTUBE, key);
    }

    public static String getPreferenceYoutubekey(Context context) {
        return get(context, KEY_YOUTUBE, "");
    }

    public static void setPrefernceFirstChat(Context context, String message) {
        put(context, KEY_FIRST_CHAT, message);
    }
}
