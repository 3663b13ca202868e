/*
 * Pack ids and languages, giving en when languages is null; the transient pack field is not
 * serialized.
 */
package hr.talravo.fluxepix;

public class Metadata {

    public String id = "";
    public String group_id = "";

    private String languages = "";

    //runtime properties
    public transient EpixPack pack;

    public String getLanguages() {
        return languages == null ?"en" : languages;
    }

}
