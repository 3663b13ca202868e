/*
 * Reads and writes a 16-byte group chunk body: marker, lg and flags, then a CRC over those twelve
 * bytes.
 */
package hr.talravo.xlib.que;

import hr.talravo.xlib.stream.IXDataInput;
import hr.talravo.xlib.stream.IXDataOutput;

public class QueGroupChunk {
	public static final int size = 16;

	public int marker = 0;
	public int lg = 0;
	public int flags = 0;
	public long crc = 0;

	public QueGroupChunk() {

	}

	public void load(IXDataInput in) throws Exception {
		// Restarting the CRC makes the check independent of the chunk marker read just before this
		// body.
		in.resetCrc();
		marker = in.readIntCrc();
		lg = in.readIntCrc();
		flags = in.readIntCrc();
		crc = in.readUnsignedInt();
		if (in.getCrcValue() != crc)
			throw new QueException(QueException.CRC);
	}

	public void save(IXDataOutput out) throws Exception {
		out.resetCrc();
		out.writeIntCrc(marker);
		out.writeIntCrc(lg);
		out.writeIntCrc(flags);
		crc = out.getCrcValue();
		out.writeUnsignedInt(crc);
	}
}
