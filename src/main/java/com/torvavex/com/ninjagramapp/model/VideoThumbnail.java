/*
 * Links a library file to a video URL on a page, with the token. Each setter only stores its
 * argument, and unset fields stay null.
 */
package com.torvavex.com.ninjagramapp.model;

/**
 * Request body for add_video_thumbnail.
 */
public class VideoThumbnail {

    String token;
    String file_id;
    String video_url;
    String page_id;

    public void setToken(String token) {
        this.token = token;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }
}
