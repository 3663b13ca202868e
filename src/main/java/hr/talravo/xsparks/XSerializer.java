/*
 * Wraps XStream as the IXSerializer that turns model objects into XML strings and back, with all
 * settings fixed in the constructor. Builder creates one instance and registers aliases on it
 * before handing it out. The try variants catch and log any exception: a failed save gives an
 * empty string, and an empty, null or failed load gives null.
 */
package hr.talravo.xsparks;

import android.util.Log;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.naming.NoNameCoder;
import com.thoughtworks.xstream.io.xml.DomDriver;

import hr.talravo.xlib.IXSerializer;

/**
 * XStream serializer.
 *
 */
public class XSerializer extends XStream implements IXSerializer {

    public static class Builder {
        private XSerializer xs;

        public Builder() {
            xs = new XSerializer();
        }

        public Builder alias(String name, Class type) {
            xs.alias(name, type);
            return this;
        }

        /**
         * The alias is the simple class name, so a nested class is aliased without its outer class
         * name.
         */
        public Builder alias(Class type) {
            String name = type.getSimpleName();
            xs.alias(name, type);
            return this;
        }

        /**
         * Returns the same instance the builder holds, so later alias calls on this builder still
         * change it.
         */
        public XSerializer build() {
            return xs;
        }
    }

    public XSerializer() {
        // NoNameCoder writes names without escaping, NO_REFERENCES writes a repeated object in
        // full each time, and unknown elements are skipped on load.
        super(new DomDriver("UTF-8", new NoNameCoder()));
        setMode(XStream.NO_REFERENCES);
        ignoreUnknownElements();
    }

    @Override
    public String save(Object model) {
        return toXML(model);
    }

    @Override
    public Object load(String xml) {
        return fromXML(xml);
    }

    @Override
    public String trySave(Object model) {
        try {
            return toXML(model);
        } catch (Exception e) {
            Log.w("xstream", "trySave", e);
        }
        return "";

    }

    @Override
    public Object tryLoad(String xml) {
        try {
            if (xml.equals("")) return null;
            return fromXML(xml);
        } catch (Exception e) {
            Log.w("xstream", "tryLoad", e);
        }
        return null;
    }
}
