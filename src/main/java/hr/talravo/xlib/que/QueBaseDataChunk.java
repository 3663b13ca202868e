/*
 * Common fields and contract for data chunk bodies. Each subclass loads and saves a fixed layout
 * and reports its byte length through size().
 */
package hr.talravo.xlib.que;

import hr.talravo.xlib.stream.IXDataInput;
import hr.talravo.xlib.stream.IXDataOutput;

public abstract class QueBaseDataChunk {

	public String id = "";
	public String qu = "";
	public int gmarker = 0;
	public int lg = 0;
	public QueDataMarker dm = new QueDataMarker();
	public long crc = 0;
	/**
	 * Scratch buffer for the 64-byte string fields; its length sets their width on disk.
	 */
	protected byte[] buf = new byte[64];

	public QueBaseDataChunk() {
	}

	public abstract void load(IXDataInput in) throws Exception;

	public abstract void save(IXDataOutput out) throws Exception;

	public abstract int size();
}
