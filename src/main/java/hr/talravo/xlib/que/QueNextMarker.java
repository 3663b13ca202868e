/*
 * Reads and writes the 16-byte link between chunks: a marker int, a CRC, and an 8-byte offset to
 * the following link. Only the offset is CRC-covered. For an End marker, ncrc instead holds the
 * chained CRC that QueStream checks, so load does not verify it.
 */
package hr.talravo.xlib.que;

import hr.talravo.xlib.XType;
import hr.talravo.xlib.stream.IXDataInput;
import hr.talravo.xlib.stream.IXDataOutput;

import java.util.zip.CRC32;

public class QueNextMarker {

	public static final int size = 16;
	public int marker = 0;
	public long ncrc = 0;
	public long next = 0;

	private byte[] buf;
	private CRC32 crc32;

	public QueNextMarker() {
		buf = new byte[8];
		crc32 = new CRC32();
	}

	public void load(IXDataInput in) throws Exception {
		marker = in.readInt();
		ncrc = in.readUnsignedInt();
		// The CRC restarts after marker and ncrc are read, so it covers only the 8 offset bytes,
		// matching the CRC32 over buf in save.
		in.resetCrc();
		next = in.readLongCrc();
		if (!isEnd()) {
			if (ncrc != in.getCrcValue())
				throw new QueException(QueException.CRC);
		}
	}

	public void save(IXDataOutput out) throws Exception {
		// An End link always stores next 0 and writes ncrc unchanged, so the chained CRC must be
		// in ncrc before saving; fill resets it to 0.
		if (marker == QueStream.TAG_End) {
			next = 0;
			XType.longToBytes(next, buf);
		} else {
			XType.longToBytes(next, buf);
			crc32.reset();
			crc32.update(buf);
			ncrc = crc32.getValue();
		}
		out.writeInt(marker);
		out.writeUnsignedInt(ncrc);
		out.writeFully(buf);
	}

	/**
	 * Needs both the End tag and next 0; an End tag with a non-zero next is not treated as the
	 * end.
	 */
	public boolean isEnd() {
		return marker == QueStream.TAG_End && next == 0;
	}

	public boolean isNext() {
		return marker == QueStream.TAG_Next;
	}

	public void fill(int markerx, long nextx) {
		marker = markerx;
		next = nextx;
		ncrc = 0;
	}

}
