/*
 * Exposes a window of size bytes, beginning at offset start of an IXDataInput, as an InputStream.
 * It tracks pos relative to start and cuts each read and skip so that pos never passes size.
 * Construction does not move the underlying reader, so reads begin wherever it currently is until
 * reset or seek places it at start.
 */
package hr.talravo.xlib.stream;

import java.io.IOException;
import java.io.InputStream;

public class XDataInputSubStream extends InputStream {
    private final long start;
    private final long size;
    final IXDataInput in;
    private long pos = 0;


    public XDataInputSubStream(IXDataInput in, long start, long size) {
        this.in = in;
        this.start = start;
        this.size = size;
    }

    public long size() throws IOException {
        return size;
    }

    @Override
    public int available() throws IOException {
        return (int) (size - pos);
    }

    @Override
    public void close() throws IOException {
        // Closes the underlying reader too, not only this window.
        in.close();
    }

    @Override
    public synchronized void reset() throws IOException {
        in.seek(start);
        pos = 0;
    }

    public synchronized void seek(long offset) throws IOException {
        in.seek(start + offset);
        pos = offset;
    }

    public synchronized long skip(long l) throws IOException {
        long skip = in.skip(Math.min(l, size - pos));
        pos += skip;
        return skip;
    }

    public synchronized int read() throws IOException {
        if (pos < size) {
            int read = in.read();
            pos++;
            return read;
        }
        return -1;
    }

    public synchronized int read(byte[] bytes) throws IOException {
        if (pos >= size) return -1;
        // Caps the request at what is left. With size 10, pos 7 and a 16-byte array, only 3 bytes
        // are asked for. A -1 from readFully leaves pos unchanged.
        int read = in.readFully(bytes, 0, (int) Math.min(bytes.length, size - pos));
        if (read > 0) pos += read;
        return read;
    }

    public synchronized int read(byte[] bytes, int offset, int length) throws IOException {
        if (pos >= size) return -1;
        int read = in.readFully(bytes, offset, (int) Math.min(length, size - pos));
        if (read > 0) pos += read;
        return read;
    }
}
