/*
 * A String-to-Integer map in which lookups of missing or null entries yield 0, and the empty
 * string serves as the key for the unkeyed value and for addValue(int).
 */
package hr.talravo.xlib.collection;

import hr.talravo.xlib.value.IXValueProvider;

import java.util.HashMap;

public class XIntegerDictionary extends HashMap<String, Integer> implements IXValueProvider<Integer> {

    @Override
    public Integer value(String key) {
        Integer value = get(key);
        return value == null? 0 : value;
    }

    @Override
    public Integer value() {
        Integer value = get("");
        return value == null? 0 : value;
    }

    public void addValue(String key, int value) {
        put(key, value);
    }

    public void addValue(int value) {
        put("", value);
    }

}
