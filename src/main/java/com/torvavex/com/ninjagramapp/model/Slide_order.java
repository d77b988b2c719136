/*
 * Holds a slide's meta id with two int positions, meta_order and new_order. Both ints read 0 when
 * unset.
 */
package com.torvavex.com.ninjagramapp.model;

public class Slide_order {
    String meta_id;

    public int getMeta_order() {
        return meta_order;
    }

    public void setMeta_order(int meta_order) {
        this.meta_order = meta_order;
    }

    int meta_order;

    public String getMeta_id() {
        return meta_id;
    }

    public void setMeta_id(String meta_id) {
        this.meta_id = meta_id;
    }

    public int getNew_order() {
        return new_order;
    }

    public void setNew_order(int new_order) {
        this.new_order = new_order;
    }

    int new_order;
}
