/*
 * A titled map position; zoom is 18 unless set otherwise.
 */
package hr.talravo.fluxepix;

public class Location {
    public String latlng = "";
    public String bearing = "";
    public String title = "";
    public int zoom;

    public Location() {
        zoom = 18;
    }
}
