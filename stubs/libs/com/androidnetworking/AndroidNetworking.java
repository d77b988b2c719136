// Stand-in written for this project for the library Fast Android Networking (com.androidnetworking; only the members the app calls).
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

/**
 * Entry point. Works without any initialisation: requests go through one shared OkHttpClient
 * (see {@link ANRequest}).
 */
public class AndroidNetworking {

    private AndroidNetworking() {
    }

    /** Starts a multipart/form-data POST to the given URL. */
    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }
}
