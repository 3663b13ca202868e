/*
 * Helps XStream read and write XStringPairs compactly, and parses integers and hex colours for
 * hand-written converters. registerXStringPairsConverter aliases the list and its pair elements,
 * installs PairConverter so each pair becomes an element with a key attribute and text value, and
 * installs a collection converter for any Collection type. addAttribute, toInt and toColor work as
 * a pair: zero or empty values are left out on write, and a missing attribute reads back as the
 * caller's default.
 */
package hr.talravo.xsparks;

import android.util.Log;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import hr.talravo.xlib.collection.XPairs;
import hr.talravo.xlib.collection.XStringPairs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class XStreamConverter {

    public static class PairConverter implements Converter {
        Class<? extends XPairs.Pair> pairClass = null;

        @Override
        public boolean canConvert(Class type) {
            // Only the exact XPairs.Pair class is accepted, so the recorded type is always that
            // class, and unmarshal instantiates it.
            if (XPairs.Pair.class == type) pairClass = type;
            return (XPairs.Pair.class == type);
        }

        @Override
        public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
            XPairs.Pair pair = (XPairs.Pair) source;
            // Key and value must both be non-null, because toString is called on each.
            writer.addAttribute("key", pair.key.toString());
            writer.setValue(pair.value.toString());
        }

        @Override
        public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
            try {
                // The instance type is the one canConvert last accepted, and it needs a no-arg
                // constructor. Any failure is logged and the pair comes back as null.
                XPairs.Pair pair = pairClass.newInstance();
                pair.key = reader.getAttribute("key");
                pair.value = reader.getValue();
                return pair;
            } catch (Exception e) {
                Log.e("XStream", "PairConverter", e);
            }
            return null;
        }

    }

    public static String toStr(String s){
        return (s == null? "" : s);
    }

    /**
     * Integer.toHexString prints the unsigned bits without leading zeros: -16777216 becomes
     * "ff000000" and 0x00ff0000 becomes "ff0000", and toColor parses both back.
     */
    public static String fromColor(int color) {
        // Hex Color: 0xAARRGGBB bez predznaka
        return Integer.toHexString(color);
    }

    /**
     * Parsing through long lets eight-digit values with the top bit set fit: "ff000000" parses to
     * 4278190080 and the cast gives -16777216. Null or malformed text returns defColor.
     */
    public static int toColor(String s, int defColor) {
        if(s == null) return defColor;
        try {
            // Hex Color: 0xAARRGGBB bez predznaka
            defColor = (int) Long.parseLong(s, 16);
        } catch (NumberFormatException nfe) {
        }
        return defColor;
    }

    /**
     * Null or non-numeric text, such as "12a", leaves defVal as the result.
     */
    public static int toInt(String s, int defVal) {
        if(s == null) return defVal;
        try {
            defVal = Integer.parseInt(s);
        } catch (NumberFormatException nfe) {
        }
        return defVal;
    }

    public static void addAttribute(HierarchicalStreamWriter writer, String name, String value){
        // Skipping "0" means a zero field is never written, so reading it back with toInt or
        // toColor yields the default, which matches the original only when the default is zero.
        if(value == null || value.isEmpty() || value.equals("0")) return;
        writer.addAttribute(name, value);
    }

    public static class ColorValue extends AbstractSingleValueConverter {
        int defColor;

        public ColorValue(int defColor){
            this.defColor = defColor;
        }

        @Override
        public boolean canConvert(Class type) {
            return type.equals(int.class) || type.equals(Integer.class);
        }

        @Override
        public String toString(Object obj) {
            Integer i = (Integer) obj;
            // Zero gets no text here; on the read side, toColor returns defColor for null or
            // unparsable input.
            if(i == 0) return null;
            // Hex Color: 0xAARRGGBB bez predznaka
            return Integer.toHexString(i);
        }

        @Override
        public Object fromString(String str) {
            return XStreamConverter.toColor(str, defColor);
        }
    }

    public static void registerXStringPairsConverter(XStream xs) {
        registerXStringPairsConverter(xs, "values");
    }
    public static void registerXStringPairsConverter(XStream xs, String aliasValues) {
        // The container is aliased to the given name ("values" by default) and each pair to "val",
        // which PairConverter then renders.
        xs.alias(aliasValues, XStringPairs.class); xs.alias("val", XPairs.Pair.class);
        xs.registerConverter(new PairConverter());
        xs.registerConverter(new CollectionConverter(xs.getMapper()) {
            @SuppressWarnings("unchecked")
            @Override
            public boolean canConvert(Class type) {
                // Accepts any class implementing Collection; the List and ArrayList tests are
                // already covered by the first test.
                return Collection.class.isAssignableFrom(type) || List.class.isAssignableFrom(type) || ArrayList.class.isAssignableFrom(type);
            }
        });
    }
}
