/*
 * Represents one info page with a title, text and snippets. It answers field lookups by id and can
 * take over another page's content through update.
 */
package hr.zenrevia.sf.symposium.data;

import java.util.ArrayList;
import java.util.List;

public class SymposiumInfo extends SymposiumSection {

    public String id = "";
    public String title = "";
    public String text = "";

    public List<SymposiumSnippet> snippets = new ArrayList<>();

    @Override
    public String getString(String id) {
        switch (id) {
            case "title": return title;
            case "subtitle": return "";
            case "text": return text;
            default: return "";
        }
    }

    /**
     * Calls updated() before copying. The snippets list is shared with n rather than copied, so
     * later changes to that list are seen through both objects.
     */
    public void update(SymposiumInfo n) {
        updated();
        this.id = n.id;
        this.title = n.title;
        this.text = n.text;
        this.snippets = n.snippets;
    }

}
