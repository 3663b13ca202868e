/*
 * Reads and writes the 16-byte header that comes before each chunk: three ints, then a CRC that
 * covers only those three.
 */
package hr.talravo.xlib.que;

import hr.talravo.xlib.stream.IXDataInput;
import hr.talravo.xlib.stream.IXDataOutput;

public class QueChunkMarker {
	public static final int size = 16;

	public int marker = 0;
	public int kind = 0;
	public int flags = 0;
	public long crc = 0;

	public QueChunkMarker() {

	}

	public void load(IXDataInput in) throws Exception {
		// Restarting the CRC keeps the stored value independent of earlier bytes. The CRC field
		// itself is read outside the running sum.
		in.resetCrc();
		marker = in.readIntCrc();
		kind = in.readIntCrc();
		flags = in.readIntCrc();
		crc = in.readUnsignedInt();
		if (in.getCrcValue() != crc)
			throw new QueException(QueException.CRC);
	}

	public void save(IXDataOutput out) throws Exception {
		out.resetCrc();
		out.writeIntCrc(marker);
		out.writeIntCrc(kind);
		out.writeIntCrc(flags);
		crc = out.getCrcValue();
		out.writeUnsignedInt(crc);
	}

}
