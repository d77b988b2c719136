// Stand-in for the app's backend, written for this project's tests and start; keeps its data in memory.
package stubserver;

import com.google.gson.JsonObject;

/** One backend endpoint: takes the request's JSON body, returns the reply object (always sent with HTTP 200). */
public interface Endpoint {
    JsonObject handle(JsonObject body, Store store);
}
