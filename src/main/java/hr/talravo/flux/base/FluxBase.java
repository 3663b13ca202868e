/*
 * Base class with id and qu strings; readResolve replaces a null in either with an empty string
 * and returns the same object.
 */
package hr.talravo.flux.base;

public class FluxBase {

    public String id = "";
    public String qu = "";

    public FluxBase readResolve() {
        if (id == null) {
            id = "";
        }
        if (qu == null) {
            qu = "";
        }
        return this;
    }

}
