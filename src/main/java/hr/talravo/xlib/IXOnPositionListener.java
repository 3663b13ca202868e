/*
 * Callback interface with a single method that receives an integer position.
 */
package hr.talravo.xlib;

public interface IXOnPositionListener {
    void onPositionChanged(int pos);
}
