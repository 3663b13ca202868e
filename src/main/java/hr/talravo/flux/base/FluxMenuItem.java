/*
 * Menu entry read from the cover XML that also serves as a card: it maps card field names to its
 * strings and resolves unset visibility and unlock settings to defaults.
 */
package hr.talravo.flux.base;

import hr.talravo.xsparkles.SparkCard;

public class FluxMenuItem implements SparkCard {
    public String id = "";
    public String section = "";
    public String title = "";
    public String subtitle = "";
    public String bg = "";
    public String unlock_behavior = "";
    public String unlock_msg = "";

    private Boolean visible = true;
    private String key = "";

    public String key() {
        if (key == null) {
            key = "";
        }
        return key;
    }

    @Override
    public String getString(String name) {
        switch (name) {
            case "title" :
                return title;
            case "subtitle" :
                return subtitle;
            case "image" :
                return bg;
            default :
                return "";
        }
    }

    @Override
    public int getInteger(String name) {
        return 0;
    }

    /**
     * A null behavior counts as hide, but the field's empty-string default does not.
     */
    public String getUnlockBehavior() {
        return unlock_behavior == null ? "hide" : unlock_behavior;
    }

    public String getUnlockMsg() {
        return unlock_msg == null ? "" : unlock_msg;
    }

    public boolean isVisible() {
        return visible == null ? true : visible;
    }

    /**
     * Returns false only when the behavior is hide, so a null field gives false and an empty
     * string gives true.
     */
    public boolean isVisibleWhenLocked() {
        return getUnlockBehavior().equals("hide") ? false : true;
    }
}
