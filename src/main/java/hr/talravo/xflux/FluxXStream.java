/*
 * Configures an XStream serializer for Flux navigation documents, covering qualifiers, actions,
 * locations, routes and pages. It maps these classes to short element names and stores qualifier
 * and id fields as attributes. Id-keyed maps are written as repeated item children, and string
 * dictionaries are written as keyed val entries. The typed load methods never throw: on any
 * failure, including a root of another type, they return a new empty object of the requested type.
 */
package hr.talravo.xflux;

import android.util.Log;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.converters.extended.NamedMapConverter;
import com.thoughtworks.xstream.io.naming.NoNameCoder;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.mapper.ClassAliasingMapper;

import hr.talravo.xlib.IXSerializer;
import hr.talravo.xlib.collection.XStringDictionary;

import java.util.Map;

public class FluxXStream extends XStream implements IXSerializer {

    public static final FluxXStream instance = new FluxXStream();

    public FluxXStream() {
        super(new DomDriver("UTF-8", new NoNameCoder()));

        alias("flux", Flux.class);
        alias("qualifiers", Flux.Qualifiers.class);
        alias("bucket", Flux.QualifierSet.class);
        alias("q", Flux.Qualifier.class);
        useAttributeFor(Flux.Qualifier.class, "qu");
        useAttributeFor(Flux.Qualifier.class, "lg");
        useAttributeFor(Flux.Qualifier.class, "ori");
        useAttributeFor(Flux.Qualifier.class, "thm");
        useAttributeFor(Flux.Qualifier.class, "dpi");
        useAttributeFor(Flux.QualifierSet.class, "qus");

        alias("item", Flux.Base.class);
        alias("items", Flux.BaseMap.class);
        useAttributeFor(Flux.Base.class, "id");
        useAttributeFor(Flux.Base.class, "qu");
        // Each of these maps is written without a wrapper as repeated "item" children, keyed by
        // each item's id attribute.
        addImplicitMap(Flux.BaseMap.class, "items", "item", Flux.Base.class, "id");
        addImplicitMap(Flux.Actions.class, "items", "item", Flux.Base.class, "id");
        addImplicitMap(Flux.Locations.class, "items", "item", Flux.Base.class, "id");
        addImplicitMap(Flux.Pages.class, "items", "item", Flux.Base.class, "id");

        // A field declared as Map is rebuilt as an XStringDictionary, and such a dictionary needs
        // no class attribute when written.
        addDefaultImplementation(XStringDictionary.class, Map.class);
        // String entries are written as val nodes, with the key as an attribute and the value as
        // the node text, for example key="a" with text b; canConvert is also extended to accept
        // XStringDictionary.
        registerConverter(new NamedMapConverter(getMapper(), "val", "key", String.class, null, String.class, true, false, getConverterLookup()) {
            @Override
            public boolean canConvert(Class type) {
                return type.equals(XStringDictionary.class) || super.canConvert(type);
            }
        });

        // Only Flux's "ids" field is affected: each String in that collection is written as an
        // "id" node, while Strings elsewhere keep their normal names.
        ClassAliasingMapper idsMapper = new ClassAliasingMapper(getMapper());
        idsMapper.addClassAlias("id", String.class);
        registerLocalConverter(Flux.class, "ids", new CollectionConverter(idsMapper));

        alias("action", Flux.Action.class);
        alias("actions", Flux.Actions.class);
        useAttributeFor(Flux.Action.class, "command");

        alias("location", Flux.Location.class);
        alias("locations", Flux.Locations.class);

        alias("route", Flux.Route.class);
        alias("routes", Flux.Routes.class);

        alias("page", Flux.Page.class);
        alias("pages", Flux.Pages.class);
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
            Log.w("xstream", "trySave", e);
            return "";
        }
    }

    @Override
    public Object tryLoad(String xml) {
        try {
            return this.fromXML(xml);
        } catch (Exception e) {
            Log.w("xstream", "tryLoad", e);
            return null;
        }
    }

    /**
     * A failed cast is caught together with parse errors, so a non-Flux root also yields a fresh
     * Flux, and unlike tryLoad nothing is logged.
     */
    public Flux loadFlux(String xml) {
        try {
            return (Flux) this.fromXML(xml);
        } catch (Exception e) {
            return new Flux();
        }
    }

    public Flux.Base loadBase(String xml) {
        try {
            return (Flux.Base) this.fromXML(xml);
        } catch (Exception e) {
            return new Flux.Base();
        }
    }

    public Flux.Action loadAction(String xml) {
        try {
            return (Flux.Action) this.fromXML(xml);
        } catch (Exception e) {
            return new Flux.Action();
        }
    }

    public Flux.Location loadLocation(String xml) {
        try {
            return (Flux.Location) this.fromXML(xml);
        } catch (Exception e) {
            return new Flux.Location();
        }
    }

    public Flux.Route loadRoute(String xml) {
        try {
            return (Flux.Route) this.fromXML(xml);
        } catch (Exception e) {
            return new Flux.Route();
        }
    }

    public Flux.Page loadPage(String xml) {
        try {
            return (Flux.Page) this.fromXML(xml);
        } catch (Exception e) {
            return new Flux.Page();
        }
    }
}
