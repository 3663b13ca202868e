/*
 * Convention item holding a titled text snippet with optional link and image; getString exposes
 * fields by label, returning empty text for subtitle and unknown labels.
 */
package hr.zenrevia.sf.symposium.data;

public class SymposiumSnippet extends SymposiumItem {

    public String part = "";

    public String title = "";
    public String text = "";
    public String url = "";

    public String image = "";
    public int width = 0;


    @Override
    public String getString(String label) {
        switch (label) {
            case "title": return title;
            case "subtitle": return "";
            case "text": return text;
            case "image": return image;
            case "width": return Integer.toString(width);
        }
        return "";
    }

}
