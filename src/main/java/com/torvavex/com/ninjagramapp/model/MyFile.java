/*
 * Holds one library file's id, type, URL and team-sharing flag, all as text.
 */
package com.torvavex.com.ninjagramapp.model;

/**
 * One library file (image, video or youtube_video) from my_library.
 */
public class MyFile {

    String fileid;
    String filetype;
    String fileurl;
    /**
     * Like fileid, this has a setter but no getter here, so this class only ever reads back
     * filetype and fileurl.
     */
    String share_with_team;

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public void setShare_with_team(String share_with_team) {
        this.share_with_team = share_with_team;
    }
}
