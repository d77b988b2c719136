/*
 * Holds one search result with a getter and setter for each of its four text fields. No value is
 * checked or derived here.
 */
package com.torvavex.com.ninjagramapp.model;

/**
 * One YouTube search result: video id, embed URL, title and thumbnail URL.
 */
public class Youtube {

    String id;
    /**
     * The embed URL, which is kept apart from imageurl, the thumbnail link.
     */
    String url;
    String title;
    String imageurl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
}
