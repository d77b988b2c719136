/*
 * Describes an attachment to remove from a page. It carries the token, the page id, an attachment
 * key and value, a video id and thumbnail, and a list of attachment_value items. All fields are
 * Strings apart from the list, and each has a plain getter and setter. The class is Serializable,
 * so instances can be passed in Bundles or Intents.
 */
package com.torvavex.com.ninjagramapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DeleteAttatchmentMOdel implements Serializable {

    String token;
    String page_id;
    String attachment_key;
    String attachment_value;
    String video_id;

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_thumbnail() {
        return video_thumbnail;
    }

    public void setVideo_thumbnail(String video_thumbnail) {
        this.video_thumbnail = video_thumbnail;
    }

    String video_thumbnail;

     /**
      * Its accessors are named getRemoveYoutubemodels and setRemoveYoutubemodels, but they read
      * and write this field. Gson keys follow the field name attachmentvalues, not the accessor
      * names.
      */
     ArrayList<attachment_value> attachmentvalues;

  public   ArrayList<attachment_value> getRemoveYoutubemodels() {
        return attachmentvalues;
    }

    public void setRemoveYoutubemodels(ArrayList<attachment_value> removeYoutubemodels) {
        this.attachmentvalues = removeYoutubemodels;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPage_id() {
        return page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public String getAttachment_key() {
        return attachment_key;
    }

    public void setAttachment_key(String attachment_key) {
        this.attachment_key = attachment_key;
    }

    public String getAttachment_value() {
        return attachment_value;
    }

    public void setAttachment_value(String attachment_value) {
        this.attachment_value = attachment_value;
    }



}
