/*
 * Holds page text fields, each defaulting to empty.
 */
package hr.talravo.fluxepix;

public class PageHeader {
    public String id = "";
    public String title = "";
    public String copyright = "";

    private String key = "";

    public String key() {
        // Null becomes empty, so key() never returns null.
        if (key == null) {
            key = "";
        }
        return key;
    }
}
