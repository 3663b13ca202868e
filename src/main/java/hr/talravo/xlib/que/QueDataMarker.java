/*
 * Reads and writes the 32-byte descriptor of a chunk's stored data: four ints including the data
 * CRC, then two longs. It neither resets nor appends a CRC, so its bytes count toward the
 * enclosing chunk's running CRC.
 */
package hr.talravo.xlib.que;

import hr.talravo.xlib.stream.IXDataInput;
import hr.talravo.xlib.stream.IXDataOutput;

public class QueDataMarker {
	public static final int size = 32;

	public int dmarker = 0;
	public int dkind = 0;
	public int dalt = 0;
	public long dcrc = 0;
	public long dsize = 0;
	public long osize = 0;

	public QueDataMarker() {
	}

	public void load(IXDataInput in) throws Exception {
		dmarker = in.readIntCrc();
		dkind = in.readIntCrc();
		dalt = in.readIntCrc();
		// QueStream.loadData checks the stored bytes against dcrc and dsize.
		dcrc = in.readUnsignedIntCrc();
		dsize = in.readLongCrc();
		osize = in.readLongCrc();
	}

	public void save(IXDataOutput out) throws Exception {
		out.writeIntCrc(dmarker);
		out.writeIntCrc(dkind);
		out.writeIntCrc(dalt);
		out.writeUnsignedIntCrc(dcrc);
		out.writeLongCrc(dsize);
		out.writeLongCrc(osize);
	}
}
