/*
 * Data model for a document of id-keyed items, qualifier variants, map locations and routes,
 * actions, and pages built from paragraphs of text and image elements, shaped for XStream by its
 * annotations. Every item type extends Base, and containers extend BaseMapT, so a container is
 * itself an item with an id. Qualifier and QualifierSet compare only by their key strings and
 * treat an empty language, orientation or theme as matching anything, which FluxEngine relies on
 * when it picks variants. The root Flux holds a transient per-class index, a list of ids and the
 * top-level data map, and clear() empties all three.
 */
package hr.talravo.xflux;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import hr.talravo.xlib.collection.XLinkedHashMap;
import hr.talravo.xlib.collection.XStringDictionary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Flux {

    /**
     * Marked transient, so serializers skip it. It is a two-level index, first by the item's class
     * and then by id.
     */
    public transient Map<Class<? extends Base>, Map<String, Base>> all = new HashMap<Class<? extends Base>, Map<String, Base>>();

    public List<String> ids = new ArrayList<String>();
    public BaseMap data = new BaseMap();

    /**
     * Empties the three containers in place rather than replacing them, so any code holding a
     * reference to ids or data.items sees them become empty.
     */
    public void clear() {
        all.clear();
        ids.clear();
        data.items.clear();
    }

    /**
     * Common fields of every document item. Containers and leaf items both extend it, so both
     * carry an id, a qu string and a string dictionary of ids.
     */
    public static class Base {
        public String id = "";
        public String qu = "";
        public XStringDictionary ids = new XStringDictionary();

        /**
         * Called after deserialization; input that left qu null gets "" back, so later equals
         * calls on it cannot fail. It returns this, so the same instance is kept.
         */
        public Base readResolve() {
            if (qu == null)
                qu = "";
            return this;
        }
    }

    /**
     * FluxEngine.Config.updateCached walks buckets, and Config.findId reads ids as a map from an
     * item id to a QualifierSet's qus key.
     */
    public static class Qualifiers {
        public Set<QualifierSet> buckets = new HashSet<QualifierSet>();
        public XStringDictionary ids = new XStringDictionary();

        public Qualifiers readResolve() {
            if (buckets == null)
                buckets = new HashSet<QualifierSet>();
            if (ids == null)
                ids = new XStringDictionary();
            return this;
        }
    }

    /**
     * Identity is only qus, so two sets with the same qus but different qualifiers are equal. A
     * HashSet such as Qualifiers.buckets keeps whichever one was added first.
     */
    public static class QualifierSet {
        public String qus = "";
        public Set<Qualifier> qs = new HashSet<Qualifier>();

        public QualifierSet readResolve() {
            if (qus == null)
                qus = "";
            if (qs == null)
                qs = new HashSet<Qualifier>();
            return this;
        }

        /**
         * Builds the text from the sorted qu values of its qualifiers, not from qus. For example,
         * qualifiers "hr" and "en" give "en,hr".
         */
        public String toString() {
            List<String> list = new ArrayList<String>();
            for (Qualifier q : qs)
                list.add(q.qu);
            Collections.sort(list);
            return TextUtils.join(",", list);
        }

        public boolean equals(Object other) {
            if (other instanceof QualifierSet)
                return qus.equals(((QualifierSet)other).qus);
            return false;
        }

        public int hashCode() {
            return qus.hashCode();
        }

        /**
         * Returns a new set with the same qus that keeps only qualifiers fitting the given
         * language, orientation and theme, where an empty field in a qualifier fits anything. A
         * qualifier with lg "en" and the other fields empty is dropped for lang "hr" but kept for
         * "en" under any orientation. Qualifier objects are shared with the source set. The three
         * arguments must be non-null, since equals is called on them.
         */
        public QualifierSet removed(String lang, String orientation, String theme) {
            QualifierSet r = new QualifierSet();
            r.qus = this.qus;
            for (Qualifier q : qs) {
                boolean add = true;
                if (!"".equals(q.lg) && !lang.equals(q.lg))
                    add = false;
                if (!"".equals(q.ori) && !orientation.equals(q.ori))
                    add = false;
                if (!"".equals(q.thm) && !theme.equals(q.thm))
                    add = false;
                if (add)
                    r.qs.add(q);
            }
            return r;
        }
    }

    /**
     * Identity is only qu. An empty lg, ori or thm means no constraint on that axis, and a dpi of
     * 0 is the fallback bucket in FluxEngine.MatchedQualifiers.matchDpi.
     */
    public static class Qualifier {
        public String qu = "";
        public String lg = "";
        public String ori = ""; // values: "l", "p"
        public String thm = "";
        public int dpi = 0;

        public Qualifier readResolve() {
            if (qu == null)
                qu = "";
            if (lg == null)
                lg = "";
            if (ori == null)
                ori = "";
            if (thm == null)
                thm = "";
            return this;
        }

        /**
         * Joins the non-empty fields and a non-zero dpi with underscores. For example, lg "en",
         * ori "l" and dpi 240 give "en_l_240", and all defaults give "".
         */
        public String toString() {
            List<String> list = new ArrayList<String>();
            if (!"".equals(lg))
                list.add(lg);
            if (!"".equals(ori))
                list.add(ori);
            if (!"".equals(thm))
                list.add(thm);
            if (dpi != 0)
                list.add(String.valueOf(dpi));
            return TextUtils.join("_", list);
        }

        public boolean equals(Object other) {
            if (other instanceof Qualifier)
                return qu.equals(((Qualifier)other).qu);
            return false;
        }

        public int hashCode() {
            return qu.hashCode();
        }
    }

    public static class BaseMap extends BaseMapT <Base> {
    }

    /**
     * A container is itself a Base, so it has its own id, qu and ids besides its string-keyed
     * items.
     */
    public static class BaseMapT<T extends Base> extends Base {
        public XLinkedHashMap<String, T> items = new XLinkedHashMap<String, T>();
    }

    public static class BaseValues extends Base {
        public XStringDictionary values = new XStringDictionary();
    }

    public static class BaseData extends Base {
    }

// Graph -----------------------------------------------------------------------------------------------------------------------------------------------------------
    public static class Location extends BaseValues {
        // derived
        public transient int index = 0;
        /**
         * Both indexes are transient, so they are not written out and start at 0 on a new
         * instance.
         */
        public transient int mapIndex = 0;

        public String latlng = "";
        public String bearing = "";
        /**
         * FluxConverters.Location reads a missing tilt attribute as 0, not this 45, while its zoom
         * fallback equals the 15 here.
         */
        public int tilt = 45;
        public int zoom = 15;
    }

    public static class Locations extends BaseMapT<Location> {
    }

    /**
     * A layer is a map of locations that also has its own group, title, center location and values
     * dictionary.
     */
    public static class LocationLayer extends Locations {
        public int group = 0;
        public String title = "";
        public Location center = new Location();
        public XStringDictionary values = new XStringDictionary();
    }

    public static class LocationLayers extends BaseMapT<LocationLayer> {

    }

    public static class Route extends Base {
        public List<String> points = new ArrayList<String>();
    }

    public static class Routes extends BaseMapT<Route> {
    }

// Navigation ---------------------------------------------------------------------------------------------------------------------------------------------
    public static class Action extends BaseValues implements Parcelable {
        public String command = "";

        // Parcelable
        public static final Creator<Action> CREATOR
                = new Creator<Action>() {
            // Rebuilds an Action through the private Parcel constructor.
            public Action createFromParcel(Parcel in) {
                return new Action(in);
            }

            public Action[] newArray(int size) {
                return new Action[size];
            }
        };

        public Action() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: id, command, ids, values.
         * Reordering either side corrupts the read. qu is not parceled, so it stays "" after
         * reading.
         */
        private Action(Parcel in) {
            id = in.readString();
            command = in.readString();
            in.readMap(ids, String.class.getClassLoader());
            in.readMap(values, String.class.getClassLoader());
        }

        /**
         * Writes only id, command, ids and values; qu is not included.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(command);
            dest.writeMap(ids);
            dest.writeMap(values);
        }

        /**
         * FluxLayout stores one of these through setOnActionListener.
         */
        public interface OnActionListener {
            public boolean onAction(Action action);
        }

        public int describeContents() {
            return 0;
        }
    }

    public static class Actions extends BaseMapT<Action> {
    }

// Style -----------------------------------------------------------------------------------------------------------------------------------------------------------
    public static class CustomElement {
        /**
         * Padding in four fields; background is an int written and read as a color by
         * FluxConverters.
         */
        public int pl = 0;
        public int pt = 0;
        public int pr = 0;
        public int pb = 0;

        public int background;

        /**
         * Sets all four paddings at once; for example, setPadding(8) sets each to 8.
         */
        public void setPadding(int v) {
            pl = pt = pr = pb = v;
        }
    }

    /**
     * The XML element is named "text", and FluxConverters.Text writes these fields as attributes
     * with the text as the node body.
     */
    @XStreamAlias("text")
    public static class Text extends CustomElement {
        public int color;
        public int size;
        public int shadow_color;
        public int shadow_offset;
        public int shadow_radius;
        public String text = "";
    }

    @XStreamAlias("image")
    public static class Image extends CustomElement {
        public int width = 0;
        public int height = 0;
        public String image = "";
    }

    @XStreamAlias("elm")
    public static class Element {
        /**
         * The four margins and the weight are written as XML attributes, not child elements.
         */
        @XStreamAsAttribute
        public int ml = 0;
        @XStreamAsAttribute
        public int mt = 0;
        @XStreamAsAttribute
        public int mr = 0;
        @XStreamAsAttribute
        public int mb = 0;

        public void setMargins(int v) {
            ml = mt = mr = mb = v;
        }

        /**
         * Each part is null until set; the Paragraph factories create text and image, and
         * newAction creates action.
         */
        public Text text;
        public Image image;
        public Action action;

        @XStreamAsAttribute
        public int weight = 0;

        public void newAction() {
            action = new Action();
        }

        public int baseWeight() {   // a weight of 0 counts as 100
            return weight == 0 ? 100 : weight;
        }

        /**
         * Scales dim by weight as a percent, multiplying before dividing. Weight 50 on 300 gives
         * 150, weight 33 on 100 gives 33 after integer truncation, and weights 0 and 100 return
         * dim unchanged.
         */
        public int applyWeight(int dim) {
            if (weight != 0 && weight != 100)
                return dim * weight / 100;
            return dim;
        }
    }

    @XStreamAlias("p")
    public static class Paragraph {
        /**
         * Implicit, so elements appear as repeated elm children directly under p, with no wrapping
         * list node.
         */
        @XStreamImplicit(itemFieldName="elm")
        public List<Element> elements = new ArrayList<Element>();

        /**
         * Each factory creates an element with the named parts, appends it to the end of elements
         * and returns it for the caller to fill in.
         */
        public Element newImage() {
            Element e = new Element();
            e.image = new Image();
            elements.add(e);
            return e;
        }

        public Element newImageWithCaption() {
            Element e = new Element();
            e.image = new Image();
            e.text = new Text();
            elements.add(e);
            return e;
        }

        public Element newText() {
            Element e = new Element();
            e.text = new Text();
            elements.add(e);
            return e;
        }
    }

    @XStreamAlias("page")
    public static class Page extends Base {
        /**
         * The page background is written as an XML attribute.
         */
        @XStreamAsAttribute
        public int background;

        /**
         * Paragraphs appear as repeated p children directly under page.
         */
        @XStreamImplicit(itemFieldName="p")
        public List<Paragraph> paragraphs = new ArrayList<Paragraph>();

        public Paragraph newParagraph() {
            Paragraph p = new Paragraph();
            paragraphs.add(p);
            return p;
        }
    }

    public static class Pages extends BaseMapT<Page> {
    }
}
