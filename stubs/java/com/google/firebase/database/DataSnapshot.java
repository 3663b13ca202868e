// Stand-in for the Firebase Realtime Database client (the database server is not served here):
// the value of one node of the JSON tree, as read at one moment.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {

    /**
     * The database's key order: keys that read as 32-bit integers first, by value, then the other
     * keys as strings.
     */
    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInteger(a);
            Integer ib = asInteger(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    private final String key;
    /**
     * Null when the node holds no data.
     */
    private final JsonElement node;

    DataSnapshot(String key, JsonElement node) {
        this.key = key;
        this.node = node == null || node.isJsonNull() ? null : node;
    }

    public String getKey() {
        return key;
    }

    /**
     * Objects as maps, arrays as lists, numbers as Long or Double, strings and booleans as they
     * are; null when there is no data.
     */
    public Object getValue() {
        return toObject(node);
    }

    /**
     * Maps the node onto the class's fields; null when there is no data.
     */
    public <T> T getValue(Class<T> valueType) {
        if (node == null) return null;
        return new Gson().fromJson(node, valueType);
    }

    public boolean hasChild(String childKey) {
        return childNode(node, childKey) != null;
    }

    /**
     * The child under one key; a snapshot without data when nothing is there.
     */
    public DataSnapshot child(String childKey) {
        return new DataSnapshot(childKey, childNode(node, childKey));
    }

    /**
     * The children in key order; array elements have their index as key.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : childNodes(node).entrySet()) {
            children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + node + " }";
    }

    static JsonElement childNode(JsonElement parent, String childKey) {
        JsonElement child = childNodes(parent).get(childKey);
        return child == null || child.isJsonNull() ? null : child;
    }

    private static Map<String, JsonElement> childNodes(JsonElement parent) {
        Map<String, JsonElement> children = new TreeMap<>(KEY_ORDER);
        if (parent instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) parent).entrySet()) {
                if (!entry.getValue().isJsonNull()) children.put(entry.getKey(), entry.getValue());
            }
        } else if (parent instanceof JsonArray) {
            JsonArray array = (JsonArray) parent;
            for (int i = 0; i < array.size(); i++) {
                if (!array.get(i).isJsonNull()) children.put(Integer.toString(i), array.get(i));
            }
        }
        return children;
    }

    private static Object toObject(JsonElement element) {
        if (element == null || element.isJsonNull()) return null;
        if (element instanceof JsonObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : childNodes(element).entrySet()) {
                map.put(entry.getKey(), toObject(entry.getValue()));
            }
            return map;
        }
        if (element instanceof JsonArray) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) element) list.add(toObject(item));
            return list;
        }
        JsonPrimitive primitive = (JsonPrimitive) element;
        if (primitive.isBoolean()) return primitive.getAsBoolean();
        if (primitive.isNumber()) {
            BigDecimal number = primitive.getAsBigDecimal();
            try {
                return number.longValueExact();
            } catch (ArithmeticException e) {
                return number.doubleValue();
            }
        }
        return primitive.getAsString();
    }

    private static Integer asInteger(String text) {
        try {
            int value = Integer.parseInt(text);
            // "007" or "+7" are strings to the database, not integers.
            return Integer.toString(value).equals(text) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
