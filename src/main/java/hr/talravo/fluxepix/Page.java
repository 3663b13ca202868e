/*
 * The text, links and optional location of one page, as read from XML.
 */
package hr.talravo.fluxepix;

public class Page {
    public String title = "";
    public String content = "";
    public String link = "";
    public String wiki = "";
    @Deprecated
    public String description = "";
    public Location location;
}
