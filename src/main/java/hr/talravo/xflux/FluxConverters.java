/*
 * XStream converters for the Text, Image and Location model types, plus static helpers they share.
 * Text and Image first write or read the padding and background common to every CustomElement,
 * then add their own attributes and use the node body for their string. String dictionaries become
 * repeated child nodes with an optional key attribute and an optional text value. Each marshal
 * method must use the same names as its unmarshal counterpart, which supplies defaults for absent
 * attributes.
 */
package hr.talravo.xflux;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import hr.talravo.xlib.collection.XStringDictionary;
import hr.talravo.xsparks.XStreamConverter;

import java.util.Map;

public final class FluxConverters extends XStreamConverter {

    /**
     * Writes the shared CustomElement attributes; Text and Image call it before adding their own.
     */
    public static void marshalCustomElement(HierarchicalStreamWriter writer, Flux.CustomElement ce) {
        addAttribute(writer, "pl", Integer.toString(ce.pl));
        addAttribute(writer, "pt", Integer.toString(ce.pt));
        addAttribute(writer, "pr", Integer.toString(ce.pr));
        addAttribute(writer, "pb", Integer.toString(ce.pb));
        addAttribute(writer, "background", fromColor(ce.background));
    }

    /**
     * Reads back the attributes marshalCustomElement writes; any missing one becomes 0.
     */
    public static void unmarshalCustomElement(HierarchicalStreamReader reader, Flux.CustomElement ce) {
        ce.pl = toInt(reader.getAttribute("pl"), 0);
        ce.pt = toInt(reader.getAttribute("pt"), 0);
        ce.pr = toInt(reader.getAttribute("pr"), 0);
        ce.pb = toInt(reader.getAttribute("pb"), 0);
        ce.background = toColor(reader.getAttribute("background"), 0);
    }

    /**
     * Writes one child node per entry, with the key as a "key" attribute and the value as node
     * text. An entry with both parts empty is skipped, and an empty key or value is simply left
     * off, so key "" with value "x" becomes a node holding only "x".
     */
    public static void marshalStringMap(HierarchicalStreamWriter writer, String tag, XStringDictionary map) {
        for (Map.Entry<String,String> e : map.entrySet()) {
            String key = e.getKey();
            String value = e.getValue();
            if (!key.equals("") || !value.equals("")) {
                writer.startNode(tag);
                if (!key.equals(""))
                    writer.addAttribute("key", key);
                if (!value.equals(""))
                    writer.setValue(value);
                writer.endNode();
            }
        }
    }

    /**
     * Steps into each child and handles only nodes named tag; other children are passed over.
     * moveUp after each one returns the reader to the parent, so the loop can continue.
     */
    public static void unmarshalStringMap(HierarchicalStreamReader reader, String tag, XStringDictionary map) {
        while (reader.hasMoreChildren()) {
            reader.moveDown();      // map entry
            if (reader.getNodeName().equals(tag)) {
                unmarshalMapEntry(reader, map);
            }
            reader.moveUp();
        }
    }

    /**
     * Adds one entry from the current node. A node written without a key attribute or value is
     * read through toStr, matching marshalStringMap, which leaves empty parts off.
     */
    public static void unmarshalMapEntry(HierarchicalStreamReader reader, XStringDictionary map) {
        map.addValue(toStr(reader.getAttribute("key")), toStr(reader.getValue()));
    }

    public static class Text implements Converter {

        @Override
        public boolean canConvert(Class type) {
            // Exact class match, so subclasses of Flux.Text are not handled by this converter.
            return Flux.Text.class == type;
        }

        @Override
        public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext mc) {
            Flux.Text text = (Flux.Text)source;
            marshalCustomElement(writer, text);
            addAttribute(writer, "color", fromColor(text.color));
            addAttribute(writer, "size", Integer.toString(text.size));
            addAttribute(writer, "shadow_color", fromColor(text.shadow_color));
            addAttribute(writer, "shadow_offset", Integer.toString(text.shadow_offset));
            addAttribute(writer, "shadow_radius", Integer.toString(text.shadow_radius));
            writer.setValue(text.text);
        }

        @Override
        public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext uc) {
            Flux.Text text = new Flux.Text();
            unmarshalCustomElement(reader, text);
            // Missing attributes fall back to color 0xff000000 and size 14, not the 0 that a new
            // Flux.Text starts with.
            text.color = toColor(reader.getAttribute("color"), 0xff000000);
            text.size = toInt(reader.getAttribute("size"), 14);
            text.shadow_color = toColor(reader.getAttribute("shadow_color"), 0);
            text.shadow_offset = toInt(reader.getAttribute("shadow_offset"), 0);
            text.shadow_radius = toInt(reader.getAttribute("shadow_radius"), 0);
            // The node body written by marshal's setValue becomes the text.
            text.text = reader.getValue();
            return text;
        }
    }

    public static class Image implements Converter {

        @Override
        public boolean canConvert (Class type) {
            // Exact class match on Flux.Image only.
            return Flux.Image.class == type;
        }

        @Override
        public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext mc) {
            Flux.Image image = (Flux.Image)source;
            marshalCustomElement(writer, image);
            addAttribute(writer, "width", Integer.toString(image.width));
            addAttribute(writer, "height", Integer.toString(image.height));
            writer.setValue(image.image);
        }

        @Override
        public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext uc) {
            Flux.Image image = new Flux.Image();
            unmarshalCustomElement(reader, image);
            // Missing width or height reads as 0; the body is the image string written by marshal.
            image.width = toInt(reader.getAttribute("width"), 0);
            image.height = toInt(reader.getAttribute("height"), 0);
            image.image = reader.getValue();
            return image;
        }
    }

    /**
     * Writes only latlng, bearing, tilt, zoom and the values dictionary, so id, qu and ids do not
     * survive a round trip through this converter.
     */
    public static class Location implements Converter {

        @Override
        public boolean canConvert(Class type) {
            return Flux.Location.class == type;
        }

        @Override
        public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext mc) {
            Flux.Location loc = (Flux.Location)source;
            addAttribute(writer, "latlng", loc.latlng);
            addAttribute(writer, "bearing", loc.bearing);
            addAttribute(writer, "tilt", Integer.toString(loc.tilt));
            addAttribute(writer, "zoom", Integer.toString(loc.zoom));
            marshalStringMap(writer, "val", loc.values);
        }

        @Override
        public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext uc) {
            Flux.Location loc = new Flux.Location();
            loc.latlng = toStr(reader.getAttribute("latlng"));
            loc.bearing = toStr(reader.getAttribute("bearing"));
            // A missing tilt reads as 0 and a missing zoom as 15.
            loc.tilt = toInt(reader.getAttribute("tilt"), 0);
            loc.zoom = toInt(reader.getAttribute("zoom"), 15);
            unmarshalStringMap(reader, "val", loc.values);
            return loc;
        }
    }
}
