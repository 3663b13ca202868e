/*
 * Implements XDataInput over a RandomAccessFile. Each fixed-width value is read into the shared
 * buf and decoded with XType, which also leaves the raw bytes there for the base class's Crc
 * methods. Positioning maps straight onto the file pointer, and size is taken once from the file
 * length.
 */
package hr.talravo.xlib.stream;

import hr.talravo.xlib.XType;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class XLittleEndianDataInputFile extends XDataInput {

    final RandomAccessFile in;

    public XLittleEndianDataInputFile(RandomAccessFile in) {
        this.in = in;
        try {
            size = in.length();
        } catch (Exception e) {
            size = 0;
        }
    }

    public XLittleEndianDataInputFile(String path) throws FileNotFoundException {
        in = new RandomAccessFile(path, "r");
        try {
            size = in.length();
        } catch (Exception e) {
            size = 0;
        }
    }

    @Override
    public int available() throws IOException {
        // Counts from the file pointer to the length captured at construction, so later growth of
        // the file is not seen.
        return (int) (size - in.getFilePointer());
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    @Override
    public void reset() throws IOException {
        in.seek(0);
    }

    @Override
    public void seek(long offset) throws IOException {
        in.seek(offset);
    }

    @Override
    public long skip(long l) throws IOException {
        // skipBytes takes an int, so l is narrowed first, and RandomAccessFile may skip fewer
        // bytes than asked, for example near end of file.
        return in.skipBytes((int) l);
    }

    @Override
    public int read() throws IOException {
        return in.read();
    }

    @Override
    public byte readByte() throws IOException {
        bytesRead = in.read(buf, 0, 1);
        // Any count other than the width asked for, including -1 at end of file, is reported as
        // EOFException.
        if (bytesRead != 1) throw new EOFException();
        return buf[0];
    }

    @Override
    public int readUnsignedByte() throws IOException {
        bytesRead = in.read(buf, 0, 1);
        if (bytesRead != 1) throw new EOFException();
        return (buf[0] & 0xFF);
    }

    @Override
    public short readShort() throws IOException {
        bytesRead = in.read(buf, 0, 2);
        if (bytesRead != 2) throw new EOFException();
        return XType.bytesToShort(buf);
    }

    @Override
    public int readUnsignedShort() throws IOException {
        // Positions 2 and 3 may still hold bytes from an earlier int or long read, so they are
        // cleared to keep the int decode from picking them up.
        buf[2] = buf[3] = 0;
        bytesRead = in.read(buf, 0, 2);
        if (bytesRead != 2) throw new EOFException();
        return XType.bytesToInt(buf);
    }

    @Override
    public int readInt() throws IOException {
        bytesRead = in.read(buf, 0, 4);
        if (bytesRead != 4) throw new EOFException();
        return XType.bytesToInt(buf);
    }

    @Override
    public long readUnsignedInt() throws IOException {
        // Positions 4 to 7 are cleared for the same reason, so the long decode sees only the four
        // bytes just read.
        buf[4] = buf[5] = buf[6] = buf[7] = 0;
        bytesRead = in.read(buf, 0, 4);
        if (bytesRead != 4) throw new EOFException();
        return XType.bytesToLong(buf);
    }

    @Override
    public long readLong() throws IOException {
        bytesRead = in.read(buf, 0, 8);
        if (bytesRead != 8) throw new EOFException();
        return XType.bytesToLong(buf);
    }

    @Override
    public int readFully(byte[] bytes, int offset, int length) throws IOException {
        int read = 0;
        // Loops until length bytes arrive or the file ends. Asking for 10 with 6 left returns 6;
        // with none left it returns -1, not 0.
        while (read < length) {
            bytesRead = in.read(bytes, offset + read, length - read);
            if (bytesRead == -1) {
                if (read == 0) {
                    return -1;
                }
                break;
            }
            read += bytesRead;
        }
        return read;
    }
}
