/*
 * Holds one key and value option for a page, plus the token. The page id is an int and reads 0
 * when never set.
 */
package com.torvavex.com.ninjagramapp.model;

public class PageSettingModel {

    int page_id;
    String option_value;
    String option_key;
    String token;

    public int getPage_id() {
        return page_id;
    }

    public void setPage_id(int page_id) {
        this.page_id = page_id;
    }

    public String getOption_value() {
        return option_value;
    }

    public void setOption_value(String option_value) {
        this.option_value = option_value;
    }

    public String getOption_key() {
        return option_key;
    }

    public void setOption_key(String option_key) {
        this.option_key = option_key;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
