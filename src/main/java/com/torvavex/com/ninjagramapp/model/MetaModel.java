/*
 * Holds the page id, slide meta id and token of a removal request; each setter only stores its
 * argument, and unset fields stay null.
 */
package com.torvavex.com.ninjagramapp.model;

/**
 * Request body for remove_post_meta.
 */
public class MetaModel {

    String page_id;
    String meta_id;
    String token;

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public void setMeta_id(String meta_id) {
        this.meta_id = meta_id;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
