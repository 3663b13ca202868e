/*
 * Configures XStream to map the pack's XML elements and attributes onto Header, Metadata, Cover,
 * menu items, shapes and pages, and exposes it through the IXSerializer save and load methods. A
 * single shared instance is created once, when the class loads. The try variants log the error and
 * return an empty string or null instead of throwing.
 */
package hr.talravo.fluxepix;

import android.util.Log;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.naming.NoNameCoder;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.mapper.MapperWrapper;

import hr.talravo.flux.base.FluxMenuItem;
import hr.talravo.flux.style.FluxShape;
import hr.talravo.xlib.IXSerializer;

/**
 * XStream serializer with a shared instance
 */
public class FluxStream extends XStream implements IXSerializer {

    public static final FluxStream instance = new FluxStream();

    public FluxStream () {
        // NoNameCoder leaves names such as menu_item and page_header unescaped, so underscores in
        // element and field names match the XML as written.
        super(new DomDriver("UTF-8", new NoNameCoder()));

        //Header
        alias("header", Header.class);
        // These fields are read and written as attributes of the element rather than as child
        // elements.
        useAttributeFor(Header.class, "title");
        useAttributeFor(Header.class, "publisher");
        useAttributeFor(Header.class, "copyright");

        //Metadata
        alias("metadata", Metadata.class);

        //Cover
        alias("cover", Cover.class);

        //Menu
        alias("menu_item", FluxMenuItem.class);
        useAttributeFor(FluxMenuItem.class, "id");
        useAttributeFor(FluxMenuItem.class, "section");
        useAttributeFor(FluxMenuItem.class, "title");
        useAttributeFor(FluxMenuItem.class, "subtitle");
        useAttributeFor(FluxMenuItem.class, "bg");
        useAttributeFor(FluxMenuItem.class, "visible");

        //Shapes
        alias("shape", FluxShape.class);

        //Pages
        alias("pages", Pages.class);
        alias("page_header", PageHeader.class);
        // Each page_header element sits directly inside pages, with no wrapping element, and is
        // collected into pageHeaders.
        addImplicitCollection(Pages.class, "pageHeaders", "page_header", PageHeader.class);
        alias("page", Page.class);
        alias("location", Location.class);

    }

    @Override
    protected MapperWrapper wrapMapper(MapperWrapper next) {
        return new MapperWrapper(next) {
            @Override
            public boolean shouldSerializeMember(Class definedIn, String fieldName) {
                if (definedIn == Object.class) {
                    return false;
                }
                return super.shouldSerializeMember(definedIn, fieldName);
            }
        };
    }

    @Override
    public String save(Object value) {
        return toXML(value);
    }

    @Override
    public Object load(String data) {
        return fromXML(data);
    }

    @Override
    public String trySave(Object value) {
        try {
            return toXML(value);
        } catch (Exception e) {
            Log.w("xstream", "trySave", e);
            return "";
        }
    }

    @Override
    public Object tryLoad(String data) {
        try {
            return fromXML(data);
        } catch (Exception e) {
            Log.w("xstream", "tryLoad", e);
            return null;
        }
    }
}
