/*
 * Supplies the shared state and checksum logic for IXDataInput readers, and leaves positioning and
 * the typed reads to subclasses. Each Crc read calls its plain counterpart and then hashes the
 * first 1, 2, 4 or 8 bytes of buf. That works only if the subclass leaves the raw bytes it just
 * consumed at the start of buf. readBoolean and readFully(byte[]) are built on abstract methods,
 * so a subclass gets them without extra code.
 */
package hr.talravo.xlib.stream;

import java.io.IOException;
import java.util.zip.CRC32;

public abstract class XDataInput implements IXDataInput {
    /**
     * Running checksum for the Crc reads. It accumulates until resetCrc is called, and crc() hands
     * out this live object.
     */
    protected CRC32 crc = new CRC32();

    /**
     * Count from the last underlying read, kept in a field so subclasses can compare it with the
     * width they asked for.
     */
    protected int bytesRead = 0;
    /**
     * Scratch buffer that subclasses decode typed values from. Eight bytes holds the widest value,
     * a long, and the Crc methods hash its leading bytes after each read.
     */
    protected byte[] buf = new byte[8];

    /**
     * Total length as set by the subclass constructor; it stays 0 if that length could not be
     * determined.
     */
    protected long size = 0;

    @Override
    public long size() throws IOException {
        return size;
    }

    /**
     * Bytes left from the current position to size; only a subclass knows that position.
     */
    @Override
    public abstract int available() throws IOException;

    @Override
    public abstract void close() throws IOException;

    @Override
    public abstract void reset() throws IOException;

    @Override
    public abstract void seek(long offset) throws IOException;

    @Override
    public abstract long skip(long l) throws IOException;

    @Override
    public abstract int read() throws IOException;

    @Override
    public boolean readBoolean() throws IOException {
        // Any nonzero byte counts as true, so 2 or 255 read back as true, not only 1.
        return (readUnsignedByte() != 0);
    }

    @Override
    public abstract byte readByte() throws IOException;

    @Override
    public abstract int readUnsignedByte() throws IOException;

    @Override
    public abstract short readShort() throws IOException;

    @Override
    public abstract int readUnsignedShort() throws IOException;

    @Override
    public abstract int readInt() throws IOException;

    @Override
    public abstract long readUnsignedInt() throws IOException;

    @Override
    public abstract long readLong() throws IOException;

    @Override
    public int readFully(byte[] bytes) throws IOException {
        return readFully(bytes, 0, bytes.length);
    }

    @Override
    public abstract int readFully(byte[] bytes, int offset, int length) throws IOException;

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
    public boolean readBooleanCrc() throws IOException {
        boolean result = readBoolean();
        // readBoolean went through readUnsignedByte, so the consumed byte sits in buf[0] and is
        // hashed exactly as read, even if it was 7 rather than 1.
        crc.update(buf, 0, 1);
        return result;
    }

    @Override
    public byte readByteCrc() throws IOException {
        byte result = readByte();
        crc.update(buf, 0, 1);
        return result;
    }

    @Override
    public int readUnsignedByteCrc() throws IOException {
        int result = readUnsignedByte();
        crc.update(buf, 0, 1);
        return result;
    }

    @Override
    public short readShortCrc() throws IOException {
        short result = readShort();
        crc.update(buf, 0, 2);
        return result;
    }

    @Override
    public int readUnsignedShortCrc() throws IOException {
        int result = readUnsignedShort();
        crc.update(buf, 0, 2);
        return result;
    }

    @Override
    public int readIntCrc() throws IOException {
        int result = readInt();
        crc.update(buf, 0, 4);
        return result;
    }

    @Override
    public long readUnsignedIntCrc() throws IOException {
        long result = readUnsignedInt();
        crc.update(buf, 0, 4);
        return result;
    }

    @Override
    public long readLongCrc() throws IOException {
        long result = readLong();
        crc.update(buf, 0, 8);
        return result;
    }

    @Override
    public void readFullyCrc(byte[] bytes) throws IOException {
        readFully(bytes);
        crc.update(bytes);
    }

    @Override
    public void readFullyCrc(byte[] bytes, int offset, int length) throws IOException {
        readFully(bytes, offset, length);
        crc.update(bytes, offset, length);
    }
}
