/*
 * Top-level pack description read from XML, with a location and a shape for edition items; as a
 * card it exposes only title and returns null for any other name.
 */
package hr.talravo.fluxepix;

import hr.talravo.flux.style.FluxShape;
import hr.talravo.xsparkles.SparkCard;

public class Header implements SparkCard {

    public String title = "";
    public String publisher = "";
    public String copyright = "";
    public String subtitle = "";
    public Location center;
    public FluxShape editionsItemShape;

    @Override
    public String getString(String name) {
        switch (name) {
            case "title" :
                return title;
            default:
                return null;
        }
    }

    @Override
    public int getInteger(String name) {
        return 0;
    }
}
