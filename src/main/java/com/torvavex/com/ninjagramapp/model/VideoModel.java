/*
 * Holds one library video's id, URL and team-sharing flag as text. They are only written, since
 * the class has no getters.
 */
package com.torvavex.com.ninjagramapp.model;

/**
 * One video file of the library.
 */
public class VideoModel {

    String file_id;
    String file_url;
    String share_with_team;

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public void setShare_with_team(String share_with_team) {
        this.share_with_team = share_with_team;
    }
}
