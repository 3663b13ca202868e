/*
 * Holds one slide's content as three keyed maps of resource ids, integers and strings. The add
 * methods fill these maps, and the matching getters read them back under the same key constants.
 * The composers read a slide to pick image sources by orientation and to compare the screen size
 * with ImageDimension. stringResource turns a stored raw resource id into UTF-8 text, and indexKey
 * builds the keys for numbered entries.
 */
package hr.talravo.xfoto;

import android.content.Context;

import hr.talravo.xlib.XStreams;
import hr.talravo.xlib.collection.XIntegerDictionary;
import hr.talravo.xlib.collection.XStringDictionary;

import java.io.IOException;
import java.io.InputStream;

/**
 * Single slide object containing references to images and texts by constants CARD, IMAGE, DESCRIPTION and TITLE,
 * and one reference to object data.
 */

public class FotoSlide {
    public static final String CARD = "card";
    public static final String CARD_MESSAGE = "card_message";
    public static final String CARD_SUBJECT = "card_subject";
    public static final String IMAGE = "image";
    public static final String MINI_THN = "mth";
    public static final String THN = "thn";
    public static final String DESCRIPTION = "description";
    public static final String TITLE = "title";
    public static final String LANDSCAPE_IMAGE = "l_image";
    public static final String PORTRAIT_IMAGE = "p_image";

    public static final String CONTENT_HTML = "content_html";
    public static final String CONTENT_PAGE = "content_page";
    public static final String SOUND = "sound";

    public static final String WIKI = "wiki";
    public static final String WIKI_BROWSER = "wiki_b";
    public static final String FACEBOOK = "facebook";
    public static final String FACEBOOK_BROWSER = "facebook_b";
    public static final String WEB_LOCAL = "web_local";
    public static final String WEB_LOCAL_BROWSER = "web_local_b";
    public static final String WEB_GPS = "web_gps";
    public static final String WEB_GPS_BROWSER = "web_gps_b";

    public static final int BROWSER = 0;
    public static final int WEB_VIEW = 1;

    public final static String WEB = "web";
    public final static String WEB_BROWSER = "web_b";
    public final static String INSTAGRAM = "instagram";
    public final static String INSTAGRAM_BROWSER = "instagram_b";
    public final static String TWITTER = "twitter";
    public final static String TWITTER_BROWSER = "twitter_b";
    public final static String PINTEREST = "pinterest";
    public final static String PINTEREST_BROWSER = "pinterest_b";
    public final static String GPLUS = "gplus";
    public final static String GPLUS_BROWSER = "gplus_b";


    /**
     * Largest image side the composers treat as fitting; when the device width or height exceeds
     * it they switch to FIT_XY. The default Integer.MAX_VALUE is never exceeded, so CENTER_CROP is
     * kept, while with 1024 a 1080x1920 device gets FIT_XY.
     */
    public int ImageDimension = Integer.MAX_VALUE;

    /**
     * @param aKey base key
     * @param i index of image
     * @return base key with the index appended
     */
    public String indexKey(String aKey, int i) {
        // For example indexKey("image", 2) yields "image_2".
        return aKey + "_" + i;
    }

    public void addResource(String aKey, int aResId) {
        mapRes.put(aKey, aResId);
    }

    public void addIntData(String aKey, int aValue) {
        mapIntData.put(aKey, aValue);
    }

    public void addData(String aKey, String aValue) {
        mapData.put(aKey, aValue);
    }

    public int resource(String aKey) {
        return mapRes.value(aKey);

    }

    /**
     * Looks the key up in the resource-id map and reads that raw resource as UTF-8 text; a null id
     * or an IOException gives an empty string instead of an error.
     */
    public String stringResource(Context aContext, String aKey) {
        Integer resId = mapRes.get(aKey);
        if (resId == null) {
            return "";
        }
        try {
            InputStream is = aContext.getResources().openRawResource(resId);
            String html = XStreams.stringLoadFromStream(is);
            // The stream is closed here because stringLoadFromStream leaves closing to its caller.
            is.close();
            return html;
        } catch (IOException e) {
            return "";
        }
    }

    public int intData(String aKey) {
        return mapIntData.value(aKey);
    }

    public String data(String aKey) {
        return mapData.value(aKey);
    }

    /**
     * Opaque object carried with the slide; nothing in this class reads or writes it.
     */
    public Object objData;

    private XIntegerDictionary mapRes = new XIntegerDictionary();
    private XIntegerDictionary mapIntData = new XIntegerDictionary();
    private XStringDictionary mapData = new XStringDictionary();
}
