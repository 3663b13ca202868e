/*
 * Page headers collected from page_header elements, plus the lockedImages number.
 */
package hr.talravo.fluxepix;

import java.util.ArrayList;

public class Pages {
    public ArrayList<PageHeader> pageHeaders = new ArrayList<PageHeader>();
    public int lockedImages;
}
