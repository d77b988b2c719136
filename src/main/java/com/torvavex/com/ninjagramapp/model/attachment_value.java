package com.torvavex.com.ninjagramapp.model;

import java.io.Serializable;

/**
 * One removed YouTube slide inside DeleteAttatchmentMOdel's list. The field name
 * video_thumbnai is spelled as the backend key.
 */
public class attachment_value implements Serializable {

    String video_id;
    String video_thumbnai;

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public void setVideo_thumbnai(String video_thumbnai) {
        this.video_thumbnai = video_thumbnai;
    }
}
