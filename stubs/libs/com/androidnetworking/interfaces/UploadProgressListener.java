// Stand-in written for this project for the library Fast Android Networking (com.androidnetworking; only the members the app calls).
package com.androidnetworking.interfaces;

/** Called on the main thread while the request body is sent. totalBytes is always greater than 0. */
public interface UploadProgressListener {
    void onProgress(long bytesUploaded, long totalBytes);
}
