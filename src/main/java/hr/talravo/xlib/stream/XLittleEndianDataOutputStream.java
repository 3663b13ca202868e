/*
 * Implements IXDataOutput on top of any DataOutput. Each value is encoded with XType into an
 * eight-byte scratch buffer, and the leading 1, 2, 4 or 8 bytes are written. The Crc variants
 * write the same bytes and then feed them to a CRC32, so the checksum covers exactly what reached
 * the output, in write order. Closing and seeking are passed on only when the target supports
 * them.
 */
package hr.talravo.xlib.stream;

import hr.talravo.xlib.XType;

import java.io.Closeable;
import java.io.DataOutput;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;

public class XLittleEndianDataOutputStream implements IXDataOutput {
    /**
     * Running checksum shared by all Crc writes. It restarts only on resetCrc, and crc() hands out
     * the live object.
     */
    protected CRC32 crc = new CRC32();
    protected byte[] buf = new byte[8];

    DataOutput out;

    public XLittleEndianDataOutputStream(DataOutput out) {
        this.out = out;
    }

    @Override
    public void close() throws IOException {
        // A DataOutput that is not Closeable is left open, so its owner must close it.
        if (out instanceof Closeable) ((Closeable) out).close();
    }

    @Override
    public void seek(long offset) throws IOException {
        // On any other DataOutput this does nothing, and the next write lands at the current
        // position.
        if (out instanceof RandomAccessFile) ((RandomAccessFile) out).seek(offset);
    }

    @Override
    public void writeBoolean(boolean flag) throws IOException {
        // True becomes byte 1 and false byte 0; readBoolean on the reading side accepts any
        // nonzero byte as true.
        writeUnsignedByte(flag ? 1 : 0);
    }

    @Override
    public void writeByte(byte b) throws IOException {
        buf[0] = b;
        out.write(buf, 0, 1);
    }

    @Override
    public void writeUnsignedByte(int b) throws IOException {
        buf[0] = (byte) (b & 0xFF);
        out.write(buf, 0, 1);
    }

    @Override
    public void writeShort(short value) throws IOException {
        XType.shortToBytes(value, buf);
        out.write(buf, 0, 2);
    }

    @Override
    public void writeUnsignedShort(int value) throws IOException {
        XType.intToBytes(value, buf);
        // Writes two of the bytes intToBytes put in buf. This pairs with readUnsignedShort, which
        // reads two bytes and zeroes the rest before bytesToInt, so both sides rely on the same
        // XType layout.
        out.write(buf, 0, 2);
    }

    @Override
    public void writeInt(int value) throws IOException {
        XType.intToBytes(value, buf);
        out.write(buf, 0, 4);
    }

    @Override
    public void writeUnsignedInt(long value) throws IOException {
        XType.longToBytes(value, buf);
        // Likewise, four of the bytes from longToBytes go out, matching readUnsignedInt, which
        // zeroes positions 4 to 7 before decoding.
        out.write(buf, 0, 4);
    }

    @Override
    public void writeLong(long value) throws IOException {
        XType.longToBytes(value, buf);
        out.write(buf, 0, 8);
    }

    @Override
    public void writeFloat(float value) throws IOException {
        // The bits go through writeInt and writeLong, so they are little-endian like the rest.
        writeInt(Float.floatToIntBits(value));
    }

    @Override
    public void writeDouble(double value) throws IOException {
        writeLong(Double.doubleToLongBits(value));
    }

    @Override
    public void writeFully(byte[] bytes) throws IOException {
        out.write(bytes);
    }

    @Override
    public void writeFully(byte[] bytes, int offset, int length) throws IOException {
        out.write(bytes, offset, length);
    }

    @Override
    public CRC32 crc() {
        return crc;
    }

    @Override
    public void resetCrc() {
        crc.reset();
    }

    @Override
    public long getCrcValue() {
        return crc.getValue();
    }

    @Override
    public void writeBooleanCrc(boolean flag) throws IOException {
        writeUnsignedByteCrc(flag ? 1 : 0);
    }

    @Override
    public void writeByteCrc(byte b) throws IOException {
        buf[0] = b;
        out.write(buf, 0, 1);
        // The checksum is updated after the write, so if out.write throws, the CRC does not
        // include the failed bytes.
        crc.update(buf, 0, 1);
    }

    @Override
    public void writeUnsignedByteCrc(int b) throws IOException {
        buf[0] = (byte) (b & 0xFF);
        out.write(buf, 0, 1);
        crc.update(buf, 0, 1);
    }

    @Override
    public void writeShortCrc(short value) throws IOException {
        XType.shortToBytes(value, buf);
        out.write(buf, 0, 2);
        crc.update(buf, 0, 2);
    }

    @Override
    public void writeUnsignedShortCrc(int value) throws IOException {
        XType.intToBytes(value, buf);
        out.write(buf, 0, 2);
        crc.update(buf, 0, 2);
    }

    @Override
    public void writeIntCrc(int value) throws IOException {
        XType.intToBytes(value, buf);
        out.write(buf, 0, 4);
        crc.update(buf, 0, 4);
    }

    @Override
    public void writeUnsignedIntCrc(long value) throws IOException {
        XType.longToBytes(value, buf);
        out.write(buf, 0, 4);
        crc.update(buf, 0, 4);
    }

    @Override
    public void writeLongCrc(long value) throws IOException {
        XType.longToBytes(value, buf);
        out.write(buf, 0, 8);
        crc.update(buf, 0, 8);
    }

    @Override
    public void writeFullyCrc(byte[] bytes) throws IOException {
        out.write(bytes);
        crc.update(bytes);
    }

    @Override
    public void writeFullyCrc(byte[] bytes, int offset, int length) throws IOException {
        out.write(bytes, offset, length);
        crc.update(bytes, offset, length);
    }
}
