/*
 * Holds a data start offset, a list of data markers and a CRC value together.
 */
package hr.talravo.xlib.que;

import java.util.ArrayList;
import java.util.List;

public class QueDataMarkers {
	public long dataStart = 0;
	public List<QueDataMarker> markers = new ArrayList<QueDataMarker>();
	public long dmcrc = 0;

	public QueDataMarkers() {
	}
}
