/*
 * Parses and writes the image data chunk body. It is laid out like the plain body, but four extra
 * ints (width, height, dwidth, dheight) sit between the data marker and the CRC. QueData picks
 * this class for chunk kind 2.
 */
package hr.talravo.xlib.que;

import hr.talravo.xlib.XType;
import hr.talravo.xlib.stream.IXDataInput;
import hr.talravo.xlib.stream.IXDataOutput;

public class QueImageDataChunk extends QueBaseDataChunk {
	public int width = 0;
	public int height = 0;
	public int dwidth = 0;
	public int dheight = 0;

	public QueImageDataChunk() {
	}

	public void load(IXDataInput in) throws Exception {
		in.resetCrc();
		in.readFullyCrc(buf);
		id = XType.bytesToString(buf);
		in.readFullyCrc(buf);
		qu = XType.bytesToString(buf);
		gmarker = in.readIntCrc();
		lg = in.readIntCrc();
		dm.load(in);
		// The four extra ints are read into the CRC, so the stored sum covers them. They must stay
		// in this order in both load and save.
		width = in.readIntCrc();
		height = in.readIntCrc();
		dwidth = in.readIntCrc();
		dheight = in.readIntCrc();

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
		out.writeIntCrc(width);
		out.writeIntCrc(height);
		out.writeIntCrc(dwidth);
		out.writeIntCrc(dheight);
		crc = out.getCrcValue();
		out.writeUnsignedInt(crc);
	}

	@Override
	public int size() {
		// The 172 bytes of the plain layout plus 4 × 4 = 188 bytes.
		return 64 + 64 + 4 + 4 + QueDataMarker.size + 4 + 4 + 4 + 4 + 4;
	}
}
