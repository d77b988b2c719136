/*
 * Gathers everything a page save sends: title, content, contact id, picked library files and
 * picked YouTube videos. The setters only store their arguments.
 */
package com.torvavex.com.ninjagramapp.model;

import java.util.ArrayList;

/**
 * Request body for page_register. page_id 0 creates a new page.
 */
public class NewPageClass {

    String token;
    String post_title;
    String post_content;
    /**
     * This is an int, not text, so a body built without calling setPage_id still carries 0 rather
     * than leaving the field out.
     */
    int page_id;
    ArrayList<String> video_thumbnail;
    String con_id;
    /**
     * One entry per picked video, each holding a video id and a thumbnail.
     */
    ArrayList<YoutubeAttachment4> youtube_attachments;
    /**
     * Library file ids as Integers, unlike the String entries of video_thumbnail.
     */
    ArrayList<Integer> attachments;

    public void setToken(String token) {
        this.token = token;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public void setPage_id(int page_id) {
        this.page_id = page_id;
    }

    public void setVideo_thumbnail(ArrayList<String> video_thumbnail) {
        this.video_thumbnail = video_thumbnail;
    }

    public void setCon_id(String con_id) {
        this.con_id = con_id;
    }

    public void setYoutube_attachments(ArrayList<YoutubeAttachment4> youtube_attachments) {
        this.youtube_attachments = youtube_attachments;
    }

    public void setAttachments(ArrayList<Integer> attachments) {
        this.attachments = attachments;
    }
}
