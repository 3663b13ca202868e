/*
 * Implements XDataInput over a plain InputStream, using the same buffer-and-decode scheme as the
 * file reader but without a file pointer. Positioning is delegated: seek goes through
 * XStreams.seekStream, and reset goes through the stream's own mark and reset. size is whatever
 * available() reported when the object was built.
 */
package hr.talravo.xlib.stream;

import hr.talravo.xlib.XStreams;
import hr.talravo.xlib.XType;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class XLittleEndianDataInputStream extends XDataInput {

    public final InputStream in;

    public XLittleEndianDataInputStream(InputStream in) {
        this.in = in;
        try {
            // InputStream.available is an estimate of bytes readable without blocking, so for many
            // streams size is less than the total length, and it is 0 when the call throws.
            size = in.available();
        } catch (Exception e) {
            size = 0;
        }
    }

    @Override
    public int available() throws IOException {
        // Returns the wrapped stream's live estimate, not size minus a position.
        return in.available();
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    @Override
    public void reset() throws IOException {
        // This works only if the wrapped stream supports mark and one was set; the base
        // InputStream.reset throws IOException.
        in.reset();
    }

    @Override
    public void seek(long offset) throws IOException {
        XStreams.seekStream(in, offset);
    }

    @Override
    public long skip(long l) throws IOException {
        return in.skip(l);
    }

    @Override
    public int read() throws IOException {
        return in.read();
    }

    @Override
    public byte readByte() throws IOException {
        // InputStream.read may return fewer bytes than asked even before the end, so the wider
        // fixed-width reads go through readFully. Only the end of the stream throws EOFException.
        bytesRead = in.read(buf, 0, 1);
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
        bytesRead = readFully(buf, 0, 2);
        if (bytesRead != 2) throw new EOFException();
        return XType.bytesToShort(buf);
    }

    @Override
    public int readUnsignedShort() throws IOException {
        // Clears positions 2 and 3 left over from earlier wider reads, so the int decode keeps
        // only the two bytes read now.
        buf[2] = buf[3] = 0;
        bytesRead = readFully(buf, 0, 2);
        if (bytesRead != 2) throw new EOFException();
        return XType.bytesToInt(buf);
    }

    @Override
    public int readInt() throws IOException {
        bytesRead = readFully(buf, 0, 4);
        if (bytesRead != 4) throw new EOFException();
        return XType.bytesToInt(buf);
    }

    @Override
    public long readUnsignedInt() throws IOException {
        buf[4] = buf[5] = buf[6] = buf[7] = 0;
        bytesRead = readFully(buf, 0, 4);
        if (bytesRead != 4) throw new EOFException();
        return XType.bytesToLong(buf);
    }

    @Override
    public long readLong() throws IOException {
        bytesRead = readFully(buf, 0, 8);
        if (bytesRead != 8) throw new EOFException();
        return XType.bytesToLong(buf);
    }

    @Override
    public int readFully(byte[] bytes, int offset, int length) throws IOException {
        int read = 0;
        while (read < length) {
            // After a short read the loop asks again for the rest. Only -1 stops it early, giving
            // a partial count, or -1 if nothing was read at all.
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
