/*
 * Configures an XStream serializer for style documents and exposes it through the IXSerializer
 * save/load calls. The constructor uses a UTF-8 DOM driver with NoNameCoder, so element and
 * attribute names are written without escaping. It aliases the style, text and image classes and
 * stores each element's key as an attribute. save and load let exceptions propagate, while trySave
 * and tryLoad log the failure and return an empty string or null. The nested map converters write
 * map entries as keyed child nodes and read them back into maps.
 */
package hr.talravo.xflux;

import android.util.Log;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.collections.MapConverter;
import com.thoughtworks.xstream.io.ExtendedHierarchicalStreamWriterHelper;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.naming.NoNameCoder;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.mapper.Mapper;

import hr.talravo.xlib.IXSerializer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FluxStyleXStream extends XStream implements IXSerializer {

    public static final FluxStyleXStream instance = new FluxStyleXStream();

    public FluxStyleXStream() {
        super(new DomDriver("UTF-8", new NoNameCoder()));

        alias("style", FluxStyle.class);
        alias("text", FluxStyle.Text.class);
        alias("image", FluxStyle.Image.class);

        useAttributeFor(FluxStyle.Element.class, "key");
        // The FluxStyle "elements" map has no wrapper node: each Element becomes a direct "elm"
        // child of the style, and its map key is taken from the element's own key field.
        addImplicitMap(FluxStyle.class, "elements", "elm", FluxStyle.Element.class, "key");
    }

    @Override
    public String save(Object obj) {
        return this.toXML(obj);
    }

    @Override
    public Object load(String xml) {
        return this.fromXML(xml);
    }

    @Override
    public String trySave(Object obj) {
        try {
            return this.toXML(obj);
        } catch (Exception e) {
            // An empty string can only mean failure, because a successful toXML always writes at
            // least a root element.
            Log.w("xstream", "trySave", e);
            return "";
        }
    }

    @Override
    public Object tryLoad(String xml) {
        try {
            return this.fromXML(xml);
        } catch (Exception e) {
            // Any parse or conversion failure is logged and turned into null.
            Log.w("xstream", "tryLoad", e);
            return null;
        }
    }

    /**
     * Writes each entry as an "elm" node that carries class and key attributes with the value
     * nested inside, and reads entries back by key.
     */
    class ElementMapConverter extends MapConverter {

        public ElementMapConverter(Mapper mapper) {
            super(mapper);
        }

        @Override
        public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
            Map map = (Map) source;
            mapper().serializedClass(Map.Entry.class);
            for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                ExtendedHierarchicalStreamWriterHelper.startNode(writer, "elm", entry.getClass());
                writer.addAttribute("class", entry.getValue().getClass().toString());
                // Keys must be Strings: any other key type fails this cast with a
                // ClassCastException.
                writer.addAttribute("key", (String) entry.getKey());
                writeItem(entry.getValue(), context, writer);
                writer.endNode();
            }
        }

        @Override
        public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
            // The map is created for the field's declared type, so the declared map implementation
            // is kept on load.
            Map map = (Map) createCollection(context.getRequiredType());
            populateMap(reader, context, map);
            return map;
        }

        protected void populateMap(HierarchicalStreamReader reader, UnmarshallingContext context, Map map) {
            populateMap(reader, context, map, map);
        }

        /**
         * map is the parent that readItem sees, and target is the map that receives the entries;
         * the three-argument overload passes the same map for both.
         */
        protected void populateMap(HierarchicalStreamReader reader, UnmarshallingContext context, Map map, Map target) {
            // Each pass enters one child node, and the loop update moves back up, so every entry
            // node is entered and left exactly once.
            for (; reader.hasMoreChildren(); reader.moveUp()) {
                reader.moveDown();
                putCurrentEntryIntoMap(reader, context, map, target);
            }
        }

        /**
         * Goes one level deeper than the entry node that the caller's loop entered, reads the key
         * attribute and the value there, then climbs back to that entry node before storing.
         */
        protected void putCurrentEntryIntoMap(HierarchicalStreamReader reader, UnmarshallingContext context, Map map, Map target) {
            reader.moveDown();
            String key = reader.getAttribute("key");
            Object obj = readItem(reader, context, map);
            reader.moveUp();
            target.put(key, obj);
        }
    }

    /**
     * Writes a map as sibling nodes, each named by its value's serialized class and carrying the
     * key in a configurable attribute; for example, a Text value under key "title" with
     * attributename "key" becomes a text node with key="title".
     */
    class MyMapConverter<T> extends MapConverter {
        private final String attributename;

        public MyMapConverter(Mapper mapper, String attributename) {
            super(mapper);
            this.attributename = attributename;
        }

        public boolean canConvert(Class type) {
            // Only an exact HashMap matches, so subclasses such as LinkedHashMap go to other
            // converters.
            return type == HashMap.class;
        }

        public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
            Map map = (Map) source;
            for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Object value = entry.getValue();
                writer.startNode(mapper().serializedClass(value.getClass()));
                writer.addAttribute(attributename, (String) entry.getKey());
                context.convertAnother(value);
                writer.endNode();
            }
        }

        public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
            // Reading always produces a plain HashMap, whatever map type was written.
            HashMap map = new HashMap();
            populateStringMap(reader, context, map);
            return map;
        }

        @SuppressWarnings("unchecked")
        protected void populateStringMap(HierarchicalStreamReader reader, UnmarshallingContext context, Map<String, T> map) {
            while (reader.hasMoreChildren()) {
                reader.moveDown();
                String key = reader.getAttribute(attributename);
                // readItem picks the value's type from the node name, so the alias written on
                // marshal determines the class on load.
                Object value = readItem(reader, context, map);
                reader.moveUp();
                // A node without the attribute is stored under a null key, and a repeated key
                // replaces the earlier value.
                map.put(key, (T) value);
            }
        }
    }
}
