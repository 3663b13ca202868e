/*
 * A String map that returns the empty string for missing or null entries, stores an unkeyed value
 * under the empty-string key, and supports reverse lookup from a value to its key.
 */
package hr.talravo.xlib.collection;

import hr.talravo.xlib.value.IXValueProvider;

import java.util.HashMap;
import java.util.Map;

public class XStringDictionary extends HashMap<String, String> implements IXMap<String, String>, IXValueProvider<String> {

    // ************************************************** PUBLIC *******************************************************

    public String value(String key) {
        String result = get(key);
        // A key explicitly mapped to null also reads as the empty string.
        return result == null ? "" : result;
    }

    //----------------------------------------------------------------------------------------------

    public String value() {
        String result = get("");
        return result == null ? "" : result;
    }

    //----------------------------------------------------------------------------------------------

    public void addValue(String key, String value) {
        put(key,value);
    }

    //----------------------------------------------------------------------------------------------

    public void addValue(String value) {
        put("",value);
    }

    //----------------------------------------------------------------------------------------------

    public String key(String value) {
        // A linear scan in HashMap iteration order, so with duplicate values the key returned
        // depends on iteration order. No match returns null rather than the empty string, and a
        // null argument throws NullPointerException.
        for(Map.Entry<String,String> e : entrySet()) {
            if(value.equals(e.getValue())) {
                return e.getKey();
            }
        }
        return null;
    }

    // *****************************************************************************************************************

}
