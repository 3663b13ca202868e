/*
 * Reads and writes the version chunk that follows the first chunk marker: six ints, two 128-byte
 * string fields, flags, and a CRC over everything before it.
 */
package hr.talravo.xlib.que;

import hr.talravo.xlib.XType;
import hr.talravo.xlib.stream.IXDataInput;
import hr.talravo.xlib.stream.IXDataOutput;

public class QueVersionChunk {
	/**
	 * 6 ints (24) + 2 × 128 string bytes (256) + flags (4) + CRC (4) = 288, which must match the
	 * layout in load and save.
	 */
	public static final int size = 24 + 256 + 4 + 4;

	public int marker = 0;
	public int kind = 0;
	public int major = 0;
	public int minor = 0;
	public int lg = 0;
	public int res = 0;
	public String description = "";
	public String creator = "";
	public int flags = 0;
	public long crc = 0;
	/**
	 * Sets the on-disk width of description and creator at 128 bytes each; changing it shifts
	 * every later field and breaks size.
	 */
	private byte[] buf = new byte[128];

	public QueVersionChunk() {
	}

	public void load(IXDataInput in) throws Exception {
		in.resetCrc();
		marker = in.readIntCrc();
		kind = in.readIntCrc();
		major = in.readIntCrc();
		minor = in.readIntCrc();
		lg = in.readIntCrc();
		res = in.readIntCrc();

		in.readFullyCrc(buf);
		description = XType.bytesToString(buf);
		in.readFullyCrc(buf);
		creator = XType.bytesToString(buf);
		flags = in.readIntCrc();
		crc = in.readUnsignedInt();
		if (in.getCrcValue() != crc)
			throw new QueException(QueException.CRC);
	}

	public void save(IXDataOutput out) throws Exception {
		out.resetCrc();
		out.writeIntCrc(marker);
		out.writeIntCrc(kind);
		out.writeIntCrc(major);
		out.writeIntCrc(minor);
		out.writeIntCrc(lg);
		out.writeIntCrc(res);
		XType.stringToBytes(description, buf);
		out.writeFullyCrc(buf);
		XType.stringToBytes(creator, buf);
		out.writeFullyCrc(buf);
		out.writeIntCrc(flags);
		crc = out.getCrcValue();
		out.writeUnsignedInt(crc);
	}

}
