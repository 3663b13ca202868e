/*
 * Cover content read from XML: the list of menu items, and shapes keyed by name.
 */
package hr.talravo.fluxepix;

import hr.talravo.flux.base.FluxMenuItem;
import hr.talravo.flux.style.FluxShape;

import java.util.ArrayList;
import java.util.HashMap;

public class Cover {
    public ArrayList<FluxMenuItem> menu;
    public HashMap<String, FluxShape> shapes;
}
