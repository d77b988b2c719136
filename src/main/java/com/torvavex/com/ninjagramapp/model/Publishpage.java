/*
 * Describes a page: its title, chat notification and online counts, image URL and image list,
 * first chat message, view count, author and post status. It also holds the publish options as int
 * values. Each field has a plain getter and setter pair. Several option fields are declared below
 * their accessors, so the field list at the top is not complete.
 */
package com.torvavex.com.ninjagramapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Page summary together with its publish options. The int option fields read 0 until set, while
 * the String fields read null. Serializable, as ContactPagesFragments gets its list in a Bundle.
 */
public class Publishpage implements Serializable {
    String title;
    String total_chat_notification;
    String total_online;
    String imageurl;
    String firstchatmessage;

    /**
     * A String unrelated in type to the int optionunpublishpagelater, and the two are set and read
     * separately.
     */
    String unpublishpagelater;
    /**
     * Spelled posttatus in both the field and its accessors, so any JSON key mapped from it keeps
     * that spelling.
     */
    int posttatus;
    /**
     * The view count is kept as text and is not parsed here.
     */
    String number_of_views;
    String post_author;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotal_chat_notification() {
        return total_chat_notification;
    }

    public void setTotal_chat_notification(String total_chat_notification) {
        this.total_chat_notification = total_chat_notification;
    }

    public String getTotal_online() {
        return total_online;
    }

    public void setTotal_online(String total_online) {
        this.total_online = total_online;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public List<String> getPublishimagelist() {
        return publishimagelist;
    }

    public void setPublishimagelist(List<String> publishimagelist) {
        this.publishimagelist = publishimagelist;
    }

    /**
     * Starts as an empty ArrayList, so the getter returns an empty list rather than null until the
     * setter replaces it. The setter stores the given list itself, and for Java serialization that
     * list must be Serializable, as ArrayList is.
     */
    List<String> publishimagelist= new ArrayList<>();

    public int getPosttatus() {
        return posttatus;
    }

    public void setPosttatus(int posttatus) {
        this.posttatus = posttatus;
    }

    public int getOptiondisblechat() {
        return optiondisblechat;
    }

    public void setOptiondisblechat(int optiondisblechat) {
        this.optiondisblechat = optiondisblechat;
    }

    public int getOptiondisbleshare() {
        return optiondisbleshare;
    }

    public void setOptiondisbleshare(int optiondisbleshare) {
        this.optiondisbleshare = optiondisbleshare;
    }

    public int getOptiondisablepagenotifications() {
        return optiondisablepagenotifications;
    }

    public void setOptiondisablepagenotifications(int optiondisablepagenotifications) {
        this.optiondisablepagenotifications = optiondisablepagenotifications;
    }

    public int getOtionunpublishpagenow() {
        return otionunpublishpagenow;
    }

    public void setOtionunpublishpagenow(int otionunpublishpagenow) {
        this.otionunpublishpagenow = otionunpublishpagenow;
    }

    public int getOptionunpublishpagelater() {
        return optionunpublishpagelater;
    }

    public void setOptionunpublishpagelater(int optionunpublishpagelater) {
        this.optionunpublishpagelater = optionunpublishpagelater;
    }

    public String getFirstchatmessage() {
        return firstchatmessage;
    }

    public void setFirstchatmessage(String firstchatmessage) {
        this.firstchatmessage = firstchatmessage;
    }

    /**
     * otionunpublishpagenow4 is its own field, separate from otionunpublishpagenow above, and
     * setting one leaves the other unchanged.
     */
    public int getOtionunpublishpagenow4() {
        return otionunpublishpagenow4;
    }

    public void setOtionunpublishpagenow4(int otionunpublishpagenow4) {
        this.otionunpublishpagenow4 = otionunpublishpagenow4;
    }

    public String getUnpublishpagelater() {
        return unpublishpagelater;
    }

    public void setUnpublishpagelater(String unpublishpagelater) {
        this.unpublishpagelater = unpublishpagelater;
    }

    /**
     * The six option ints are declared here below their accessors. Each reads 0 until its setter
     * runs.
     */
    int optiondisblechat;
    int optiondisbleshare;
    int optiondisablepagenotifications;
    int otionunpublishpagenow;
    int otionunpublishpagenow4;
    int optionunpublishpagelater;

    public String getNumber_of_views() {
        return number_of_views;
    }

    public void setNumber_of_views(String number_of_views) {
        this.number_of_views = number_of_views;
    }

    public String getPost_author() {
        return post_author;
    }

    public void setPost_author(String post_author) {
        this.post_author = post_author;
    }
}
