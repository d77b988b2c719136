package com.torvavex.com.ninjagramapp.model;

/**
 * Request body for my_page, make_duplicate_page, delete_page, get_embed_code and
 * get_online_visitors. page_id is an int, so it is always sent.
 */
public class SinglePageDetails {

    String token;
    int page_id;
    String title;

    public void setToken(String token) {
        this.token = token;
    }

    public void setPage_id(int page_id) {
        this.page_id = page_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
