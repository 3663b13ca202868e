package hr.talravo.flamebase;

import com.google.firebase.database.DataSnapshot;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import hr.talravo.xlib.XStreams;
import hr.talravo.xspark.XActivity;

import java.io.File;
import java.util.Map;

@SuppressWarnings({"unused", "unchecked"})
public class FlamebaseSnapshot {

    /**
     * Convert a Firebase object snapshot (child) to a JSON string.
     * @param snapshot Datasource that is the object.
     * @return JSON string of the object.
     */
    public static String saveToJson(DataSnapshot snapshot) {
        // Only an object-valued child (a Map) is serialized. Primitive, list and null values fall
        // through to "".
        Object obj = snapshot.getValue();
        if (obj instanceof Map) {
            JsonElement je = new Gson().toJsonTree(obj);
            try {
                return je.toString();
            } catch (Exception ignored) {
            }
        }
        // Non-object snapshots yield "", so saveToFile writes an empty file rather than failing.
        return "";
    }

    /**
     * Convert a string to a JsonElement (the string is wrapped as a JSON string value, not parsed).
     * @param jsonString String to convert.
     * @return JsonElement.
     */
    public static JsonElement loadFromString(String jsonString) {
        try {
            // toJsonTree wraps the text as a JsonPrimitive string. Use loadFromFile or a
            // JsonParser to get an object tree.
            return new Gson().toJsonTree(jsonString);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Load an object of a class from a JSON object.
     * @param jsonObj JSON object to load from.
     * @param cls Class to load as.
     * @param <T> Class type to load.
     * @return Class instance or null.
     */
    public static <T> T loadFromJsonObject(JsonElement jsonObj, Class<T> cls) {
        if (jsonObj == null)
            return null;
        try {
            // Round-trips through the JSON text. Any mismatch between the JSON and cls gives null
            // instead of an exception.
            return new Gson().fromJson(jsonObj.toString(), cls);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Load an object of a class from a JSON objects sub-object.
     * @param jsonObj JSON object to load from.
     * @param key Sub-object key (name) of the object you want to load.
     * @param cls Class to load as.
     * @param <T> Class type to load.
     * @return Class instance or null.
     */
    public static <T> T loadFromJsonObject(JsonElement jsonObj, String key, Class<T> cls) {
        if (jsonObj == null)
            return null;
        try {
            // A non-object element makes getAsJsonObject throw, and a missing key leaves null so
            // toString throws. Both are caught and return null.
            jsonObj = jsonObj.getAsJsonObject().get(key);
            return new Gson().fromJson(jsonObj.toString(), cls);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Save a Firebase object snapshot (child) to a local file as a JSON string.
     * @param file File reference.
     * @param snapshot Datasource that is the object.
     * @return true if the file was saved.
     */
    public static boolean saveToFile(File file, DataSnapshot snapshot) {
        try {
            String jsonString = saveToJson(snapshot);
            // The path is prepared before the write. Any exception in either step reports false.
            XActivity.createFilePath(file);
            return XStreams.tryStringSaveToFile(file, jsonString);
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Load a JsonElement from a file.
     * @param file File reference.
     * @return JsonElement.
     */
    public static JsonElement loadFromFile(File file) {
        try {
            String jsonString = XStreams.tryStringLoadFromFile(file);
            // A failed read or malformed JSON returns null rather than throwing.
            return new JsonParser().parse(jsonString);
        } catch (Exception ignored) {
        }
        return null;
    }
}
