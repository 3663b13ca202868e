package hr.talravo.xsparkles;

/**
 * The data model of a slide consisting of fields for images, texts, etc.
 */
public interface SparkCard {

    /**
     * These are data keys that a Binder maps to view ids. WIDTH is read directly by the wrapper.
     */
    String BACKGROUND = "bg";
    String CARDS = "cards";
    String CONTAINER = "container";
    String CONTENT = "content";
    String DATETIME = "datetime";
    String ICON = "icon";
    String IMAGE = "image";
    String SCROLL = "scroll";
    String SUBTITLE = "subtitle";
    String SUMMARY = "summary";
    String TEXT = "text";
    String TITLE = "title";
    String WEB = "web";
    String WIDTH = "width";

    int getInteger(String key);

    /**
     * Must not return null: the wrapper calls equals on the result.
     */
    String getString(String key);
}
