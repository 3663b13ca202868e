/*
 * XPairs fixed to String keys and String values, adding no behaviour of its own.
 */
package hr.talravo.xlib.collection;

public class XStringPairs extends XPairs<String,String> {

}
