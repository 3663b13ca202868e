/*
 * Declares a reader of fixed-width binary values that can be positioned with seek, skip and reset.
 * A second set of read methods ending in Crc also feeds the bytes they consume into a CRC32 kept
 * by the reader. A caller restarts that checksum with resetCrc, reads a region through the Crc
 * methods, then takes the result from getCrcValue.
 */
package hr.talravo.xlib.stream;

import java.io.IOException;
import java.util.zip.CRC32;

public interface IXDataInput {
    public long size() throws IOException;

    public int available() throws IOException;

    public void close() throws IOException;

    public void reset() throws IOException;

    public void seek(long offset) throws IOException;

    public long skip(long l) throws IOException;

    public int read() throws IOException;

    public boolean readBoolean() throws IOException;

    public byte readByte() throws IOException;

    public int readUnsignedByte() throws IOException;

    public short readShort() throws IOException;

    public int readUnsignedShort() throws IOException;

    public int readInt() throws IOException;

    /**
     * Unsigned reads return the next wider type so the whole unsigned range fits, as
     * readUnsignedShort does with int and readUnsignedInt does with long.
     */
    public long readUnsignedInt() throws IOException;

    public long readLong() throws IOException;

    public int readFully(byte[] bytes) throws IOException;

    public int readFully(byte[] bytes, int offset, int length) throws IOException;

    public CRC32 crc();

    public void resetCrc();

    public long getCrcValue();

    public boolean readBooleanCrc() throws IOException;

    public byte readByteCrc() throws IOException;

    public int readUnsignedByteCrc() throws IOException;

    public short readShortCrc() throws IOException;

    public int readUnsignedShortCrc() throws IOException;

    public int readIntCrc() throws IOException;

    public long readUnsignedIntCrc() throws IOException;

    public long readLongCrc() throws IOException;

    public void readFullyCrc(byte[] bytes) throws IOException;

    public void readFullyCrc(byte[] bytes, int offset, int length) throws IOException;
}
