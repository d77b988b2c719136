// Stand-in written for this project for the library Fast Android Networking (com.androidnetworking; only the members the app calls).
package com.androidnetworking.error;

/**
 * Failure of a request: a connection error, a non-2xx reply (the message holds the status code
 * and the reply body) or a reply that is not a JSON object.
 */
public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
