/*
 * An item stored in a Granary, identified by id, grouped by lgId and ranked by its qualifier
 * string.
 */
package hr.talravo.xlib.granary;

public interface Grain extends Qualifiable {

    String id();
    int lgId();

}
