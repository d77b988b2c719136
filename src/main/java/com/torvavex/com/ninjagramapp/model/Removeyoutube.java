/*
 * Names the YouTube video, its thumbnail and the page it is removed from, plus the token, all as
 * text; unset fields stay null.
 */
package com.torvavex.com.ninjagramapp.model;

/**
 * Request body for remove_youtube_attachment.
 */
public class Removeyoutube {

    String token;
    String video_id;
    String video_thumbnail;
    String page_id;

    public void setToken(String token) {
        this.token = token;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public void setVideo_thumbnail(String video_thumbnail) {
        this.video_thumbnail = video_thumbnail;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }
}
