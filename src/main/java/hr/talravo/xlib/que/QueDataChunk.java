/*
 * Parses and writes the plain data chunk body: two 64-byte string fields, gmarker, lg and a data
 * marker, followed by a CRC over all of those bytes.
 */
package hr.talravo.xlib.que;

import hr.talravo.xlib.XType;
import hr.talravo.xlib.stream.IXDataInput;
import hr.talravo.xlib.stream.IXDataOutput;

public class QueDataChunk extends QueBaseDataChunk {

	public QueDataChunk() {
	}

	public void load(IXDataInput in) throws Exception {
		in.resetCrc();
		in.readFullyCrc(buf);
		id = XType.bytesToString(buf);
		in.readFullyCrc(buf);
		qu = XType.bytesToString(buf);
		gmarker = in.readIntCrc();
		lg = in.readIntCrc();
		// The data marker does not reset the CRC, so its 32 bytes are part of this chunk's checked
		// sum.
		dm.load(in);
		crc = in.readUnsignedInt();
		if (in.getCrcValue() != crc)
			throw new QueException(QueException.CRC);
	}

	public void save(IXDataOutput out) throws Exception {
		out.resetCrc();
		XType.stringToBytes(id, buf);
		out.writeFullyCrc(buf);
		XType.stringToBytes(qu, buf);
		out.writeFullyCrc(buf);
		out.writeIntCrc(gmarker);
		out.writeIntCrc(lg);
		dm.save(out);
		crc = out.getCrcValue();
		out.writeUnsignedInt(crc);
	}

	public int size() {
		// 64 + 64 + 4 + 4 + 32 + 4 = 172 bytes, which QueStream counts as consumed after the chunk
		// marker.
		return 64 + 64 + 4 + 4 + QueDataMarker.size + 4;
	}
}
