// Stand-in for the app's backend, written for this project's tests and start; keeps its data in memory.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Small helpers for reading request bodies and building replies. */
final class Json {
    private Json() {
    }

    /** Parses a raw body as a JSON object; anything else gives an empty object. */
    static JsonObject parse(String raw) {
        try {
            JsonElement e = new JsonParser().parse(raw == null ? "" : raw);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** A string value ("" when missing or null). */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An int value (number or numeric string), or def. */
    static int num(JsonObject o, String key, int def) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    static JsonObject fail() {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        return o;
    }

    static JsonObject fail(String message) {
        JsonObject o = fail();
        o.addProperty("message", message);
        return o;
    }
}
