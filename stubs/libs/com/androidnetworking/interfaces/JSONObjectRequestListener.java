// Stand-in written for this project for the library Fast Android Networking (com.androidnetworking; only the members the app calls).
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

/** Called on the main thread with the reply parsed as a JSON object, or with the error. */
public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError anError);
}
