/*
 * Ties a library file to a page slide for a thumbnail change.
 */
package com.torvavex.com.ninjagramapp.model;

/**
 * Request body for change_video_thumbnail.
 */
public class ThumbnailModel {

    String token;
    /**
     * file_id and meta_id are ints, so when unset they are sent as 0, while page_id is text and
     * stays null when unset.
     */
    int file_id;
    String page_id;
    int meta_id;

    public void setToken(String token) {
        this.token = token;
    }

    public void setFile_id(int file_id) {
        this.file_id = file_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public void setMeta_id(int meta_id) {
        this.meta_id = meta_id;
    }
}
