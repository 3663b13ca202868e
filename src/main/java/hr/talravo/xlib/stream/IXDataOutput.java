/*
 * Declares the writing side that matches IXDataInput: seek, typed writes of fixed-width values
 * including float and double, and Crc variants that also add the written bytes to a CRC32 held by
 * the writer. resetCrc restarts that checksum and getCrcValue reads it, so only bytes written
 * through the Crc methods between those calls count.
 */
package hr.talravo.xlib.stream;

import java.io.IOException;
import java.util.zip.CRC32;

public interface IXDataOutput {
    public void close() throws IOException;

    public void seek(long offset) throws IOException;

    public void writeBoolean(boolean flag) throws IOException;

    public void writeByte(byte b) throws IOException;

    public void writeUnsignedByte(int b) throws IOException;

    public void writeShort(short value) throws IOException;

    public void writeUnsignedShort(int value) throws IOException;

    public void writeInt(int value) throws IOException;

    /**
     * Unsigned writes take the next wider type, so writeUnsignedInt accepts a long such as
     * 4294967295, which an int cannot hold.
     */
    public void writeUnsignedInt(long value) throws IOException;

    public void writeLong(long value) throws IOException;

    public void writeFloat(float value) throws IOException;

    public void writeDouble(double value) throws IOException;

    public void writeFully(byte[] bytes) throws IOException;

    public void writeFully(byte[] bytes, int offset, int length) throws IOException;

    public CRC32 crc();

    public void resetCrc();

    public long getCrcValue();

    public void writeBooleanCrc(boolean flag) throws IOException;

    public void writeByteCrc(byte b) throws IOException;

    public void writeUnsignedByteCrc(int b) throws IOException;

    public void writeShortCrc(short value) throws IOException;

    public void writeUnsignedShortCrc(int value) throws IOException;

    public void writeIntCrc(int value) throws IOException;

    public void writeUnsignedIntCrc(long value) throws IOException;

    public void writeLongCrc(long value) throws IOException;

    public void writeFullyCrc(byte[] bytes) throws IOException;

    public void writeFullyCrc(byte[] bytes, int offset, int length) throws IOException;
}
