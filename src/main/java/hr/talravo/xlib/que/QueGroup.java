/*
 * Holds a group's chunk marker and its 16-byte group chunk. load stores the given marker and
 * parses the chunk body that follows it.
 */
package hr.talravo.xlib.que;

import hr.talravo.xlib.stream.IXDataInput;

import java.util.ArrayList;
import java.util.List;

public class QueGroup {
	public QueChunkMarker groupMarker;
	public QueGroupChunk groupChunk;
	public List<QueData> groupData;

	public QueGroup() {
		groupChunk = new QueGroupChunk();
		groupData = new ArrayList<QueData>();
	}

	public void load(IXDataInput in, QueChunkMarker marker) throws Exception {
		groupMarker = marker;
		groupChunk.load(in);
	}
}
