/*
 * Anything that carries a qualifier string, used to compare and match variants.
 */
package hr.talravo.xlib.granary;

public interface Qualifiable {

    String qu();

}
