/*
 * Holds one picked video's id and thumbnail as text; there are no getters.
 */
package com.torvavex.com.ninjagramapp.model;

/**
 * One picked YouTube video in page_register's youtube_attachments.
 */
public class YoutubeAttachment4 {

    String video_id;
    String video_thumbnail;

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public void setVideo_thumbnail(String video_thumbnail) {
        this.video_thumbnail = video_thumbnail;
    }
}
