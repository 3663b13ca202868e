/*
 * Limits a plain InputStream to size bytes, counting pos from a start offset that reset returns to
 * through XStreams.seekStream. Every read, skip and available is capped by size - pos. pos moves
 * only by bytes actually returned, so an early end of input still comes back as -1 from the
 * wrapped stream. The inherited read(byte[]) of FilterInputStream calls the three-argument read,
 * so it is capped too.
 */
package hr.talravo.xlib.stream;

import hr.talravo.xlib.XStreams;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class XInputSubStream extends FilterInputStream {
    private final long start;
    private final long size;
    private long pos = 0;

    public XInputSubStream(InputStream in, long start, long size) {
        super(in);
        this.start = start;
        this.size = size;
    }

    @Override
    public int available() throws IOException {
        int available = in.available();
        long end = this.pos + available;
        // Clamps the wrapped estimate: with size 100, pos 90 and 50 available, end is 140, so 10
        // is returned.
        return end > this.size ? (int) (this.size - this.pos) : available;
    }

    @Override
    public synchronized void reset() throws IOException {
        XStreams.seekStream(in, start);
        pos = 0;
    }

    @Override
    public synchronized int read() throws IOException {
        if (pos >= size) return -1;
        int read = in.read();
        if (read >= 0) {
            pos++;
        }
        return read;
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        if (pos >= size) return -1;
        int read = in.read(b, off, (int) Math.min(len, size - pos));
        if (read > 0) {
            pos += read;
        }
        return read;
    }

    @Override
    public synchronized long skip(long n) throws IOException {
        long skip = in.skip(Math.min(n, size - pos));
        if (skip > 0) {
            pos += skip;
        }
        return skip;
    }
}
