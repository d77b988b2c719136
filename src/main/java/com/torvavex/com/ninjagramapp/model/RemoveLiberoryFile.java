/*
 * Holds a token and a file id to send when removing a library file.
 */
package com.torvavex.com.ninjagramapp.model;

public class RemoveLiberoryFile {
    String token;

    /**
     * Accessors named Tokedn read and write the field token, so Gson keys use "token".
     */
    public String getTokedn() {
        return token;
    }

    public void setTokedn(String tokedn) {
        token = tokedn;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    String file_id;
}
