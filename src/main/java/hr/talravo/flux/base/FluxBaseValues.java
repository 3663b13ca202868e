/*
 * Adds a string dictionary of values to the id fields of FluxBase.
 */
package hr.talravo.flux.base;

import hr.talravo.xlib.collection.XStringDictionary;

public class FluxBaseValues extends FluxBase {

    public XStringDictionary values = new XStringDictionary();

}
