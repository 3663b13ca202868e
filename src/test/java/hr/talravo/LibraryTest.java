/*
 * Builds que files byte by byte and checks that QueStream reads them whole: from a file, from a
 * stream that gives at most three bytes per read, and from several threads at once. It also checks
 * the little-endian streams, a flux lookup with no matching qualifier, the XStream pairs converter
 * after another type, and the cached HTTP resolver's answers. queFile writes exactly the layout
 * that checkQue reads back, so a change to the chunk format must change both. Each test gets its
 * own temporary folder from the rule.
 */
package hr.talravo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.thoughtworks.xstream.XStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

import hr.talravo.xflux.Flux;
import hr.talravo.xflux.FluxEngine;
import hr.talravo.xlib.XStreams;
import hr.talravo.xlib.XType;
import hr.talravo.xlib.collection.XPairs;
import hr.talravo.xlib.collection.XStringPairs;
import hr.talravo.xlib.que.IQueFileDescriptor;
import hr.talravo.xlib.que.QueChunkMarker;
import hr.talravo.xlib.que.QueData;
import hr.talravo.xlib.que.QueDataChunk;
import hr.talravo.xlib.que.QueFileDescriptor;
import hr.talravo.xlib.que.QueNextMarker;
import hr.talravo.xlib.que.QueStream;
import hr.talravo.xlib.que.QueVersionChunk;
import hr.talravo.xlib.stream.IXDataInput;
import hr.talravo.xlib.stream.XLittleEndianDataInputStream;
import hr.talravo.xlib.stream.XLittleEndianDataOutputStream;
import hr.talravo.xspark.provider.DataResolver;
import hr.talravo.xsparkom.XDirectCachedHttpDataResolver;
import hr.talravo.xsparks.XStreamConverter;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The libraries' data code that no job reaches: que files and their streams, flux, XStream, HTTP cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryTest {

    /**
     * A fresh folder per test; the resolver test uses its root as the cache directory.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Twenty ASCII bytes. Its CRC32 and length go into the data chunk header, and checkQue
     * compares what QueStream loads against it.
     */
    private static final byte[] PAYLOAD = "twenty bytes of data".getBytes();

    /** A que file with one data chunk ("a", group 1, data 2); its size field is 0 or the file's size. */
    private static byte[] queFile(boolean sizeField) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The writer wraps the array, so toByteArray at the end returns the finished file.
        XLittleEndianDataOutputStream out = new XLittleEndianDataOutputStream(new DataOutputStream(bytes));
        QueDataChunk chunk = new QueDataChunk();
        // The length the second next marker records: chunk marker, data chunk header and payload.
        // It is also hashed into the end marker's CRC.
        int dataNext = QueChunkMarker.size + chunk.size() + PAYLOAD.length;
        out.writeLong(QueStream.TAG_Magic);
        // Both variants go through checkQue, so reading must work whether this long is 0 or the
        // total length.
        out.writeLong(sizeField ? 336 + QueNextMarker.size + dataNext + QueNextMarker.size : 0);
        QueNextMarker next = new QueNextMarker();
        // The first next marker spans the version chunk's marker and body that follow it.
        next.fill(QueStream.TAG_Next, QueChunkMarker.size + QueVersionChunk.size);
        next.save(out);
        QueChunkMarker marker = new QueChunkMarker();
        marker.marker = QueStream.TAG_Version;
        marker.save(out);
        new QueVersionChunk().save(out);
        // One QueNextMarker object is refilled for every marker, so each fill must come right
        // before its save.
        next.fill(QueStream.TAG_Next, dataNext);
        next.save(out);
        marker.marker = QueStream.TAG_Data;
        marker.save(out);
        chunk.id = "a";
        chunk.gmarker = 1;
        chunk.dm.dmarker = 2;
        CRC32 crc = new CRC32();
        crc.update(PAYLOAD);
        // The payload's CRC goes into the chunk header, which verifyIntegrity in checkQue is run
        // against.
        chunk.dm.dcrc = crc.getValue();
        chunk.dm.dsize = chunk.dm.osize = PAYLOAD.length;
        chunk.save(out);
        out.writeFully(PAYLOAD);
        // Reset drops the payload's CRC. The end marker's CRC then covers the two next-marker
        // lengths, each as the bytes XType.longToBytes gives, in file order.
        crc.reset();
        crc.update(XType.longToBytes((long) QueChunkMarker.size + QueVersionChunk.size));
        crc.update(XType.longToBytes((long) dataNext));
        next.fill(QueStream.TAG_End, 0);
        next.ncrc = crc.getValue();
        next.save(out);
        return bytes.toByteArray();
    }

    /**
     * After the two header longs exactly size minus 16 bytes must remain. QueStream must then open
     * the file, find the end marker, load the chunks twice, pass its integrity check and give the
     * payload both as an array and as a stream.
     */
    private static void checkQue(IQueFileDescriptor file, int size) throws Exception {
        IXDataInput in = file.openFile();
        in.readLong();
        in.readLong();
        assertEquals(size - 16, in.available());
        in.close();

        QueStream que = new QueStream();
        assertTrue(que.openRead(file));
        assertTrue(que.verifyEndMarker());
        assertTrue(que.loadChunks());
        assertTrue("a second load failed", que.loadChunks());
        assertTrue(que.verifyIntegrity());
        // The id, group 1 and data 2 are the values queFile wrote into the chunk.
        QueData data = que.getData("a", 1, 2, 0, "");
        assertArrayEquals(PAYLOAD, que.loadResource(data));
        assertArrayEquals(PAYLOAD, XStreams.bytesLoadFromStream(que.loadStreamResource(data)));
    }

    @Test
    public void queFilesReadFromAFileAndFromAStreamThatGivesFewBytesAtATime() throws Exception {
        // Each header variant is read from a file on disk and through a descriptor lambda.
        for (boolean sizeField : new boolean[] {false, true}) {
            final byte[] bytes = queFile(sizeField);
            File file = folder.newFile();
            Files.write(file.toPath(), bytes);
            checkQue(new QueFileDescriptor(file), bytes.length);
            // The lambda builds a new stream on every openFile call, so each open starts at byte 0
            // even though checkQue opens the descriptor itself and again through openRead.
            checkQue(() -> new XLittleEndianDataInputStream(new FilterInputStream(new ByteArrayInputStream(bytes)) {
                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    // Capping each read at three bytes breaks any reader that takes a single read
                    // call as a full read.
                    return super.read(b, off, Math.min(len, 3));
                }
            }), bytes.length);
        }

        File file = folder.newFile();
        Files.write(file.toPath(), queFile(true));
        // One QueStream is opened once and shared by four threads, each calling loadChunks 200
        // times. Failures are counted rather than asserted in the threads, because an assertion
        // error thrown there would not fail the test.
        final QueStream que = new QueStream();
        que.openRead(new QueFileDescriptor(file));
        final AtomicInteger failed = new AtomicInteger();
        Thread[] threads = new Thread[4];
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new Thread(() -> {
                for (int j = 0; j < 200; j++) if (!que.loadChunks()) failed.incrementAndGet();
            });
            threads[i].start();
        }
        for (Thread thread : threads) thread.join();
        assertEquals("loads on several threads failed", 0, failed.get());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XLittleEndianDataOutputStream out = new XLittleEndianDataOutputStream(new DataOutputStream(bytes));
        // The float and double are read back as a raw int and long. The check passes only if
        // writeFloat and writeDouble store their bits in the same little-endian order that readInt
        // and readLong expect.
        out.writeFloat(1.5f);
        out.writeDouble(-2.25);
        XLittleEndianDataInputStream in = new XLittleEndianDataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(1.5f, Float.intBitsToFloat(in.readInt()), 0);
        assertEquals(-2.25, Double.longBitsToDouble(in.readLong()), 0);
    }

    @Test
    public void fluxWithNoMatchingQualifierAndXStreamPairsAfterOtherTypes() {
        // The config asks for English while the only qualifier in the "logo" set is Croatian, so
        // after updateCached currentDpiBucket finds no bucket.
        FluxEngine.Config config = new FluxEngine.Config();
        config.language = "en";
        Flux.QualifierSet set = new Flux.QualifierSet();
        set.qus = "logo";
        Flux.Qualifier croatian = new Flux.Qualifier();
        croatian.qu = "hr";
        croatian.lg = "hr";
        set.qs.add(croatian);
        config.all.buckets.add(set);
        config.updateCached();
        assertNull(config.currentDpiBucket("logo"));

        XStream xs = new XStream();
        // allowTypes lets the two pair types through XStream's type checks. The converter turns
        // each val element into an entry, with the key taken from its attribute and the value from
        // its text.
        xs.allowTypes(new Class[] {XStringPairs.class, XPairs.Pair.class});
        XStreamConverter.registerXStringPairsConverter(xs);
        String xml = "<values><val key=\"a\">b</val></values>";
        assertEquals("a", ((XStringPairs) xs.fromXML(xml)).get(0).key);
        assertEquals("c", xs.fromXML("<string>c</string>"));
        assertEquals("b", ((XStringPairs) xs.fromXML(xml)).get(0).value);
    }

    /**
     * Turns the resolver's asynchronous callback into a blocking call. The latch waits up to 10
     * seconds and fails the test if no callback came; the file it returns may be null.
     */
    private static File getFile(DataResolver resolver, String url) throws InterruptedException {
        final File[] got = new File[1];
        final CountDownLatch done = new CountDownLatch(1);
        DataResolver.FileCallback callback = (key, file) -> {
            got[0] = file;
            done.countDown();
        };
        resolver.getFile(url, "", "", new WeakReference<>(callback));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return got[0];
    }

    @Test
    public void checkFirstServesTheCachedFileWhenUnchangedOrOffline() throws Exception {
        // The cached copy is two bytes, stored at the cache root under the last path segment of
        // the requested URL.
        File cached = folder.newFile("archive.json");
        Files.write(cached.toPath(), "{}".getBytes());
        MockWebServer server = new MockWebServer();
        // The first response reports Content-Length 2, the same as the cached file, and the first
        // lookup must return that cached file itself.
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json")
            .setHeader("Content-Length", 2).setHeader("Last-Modified", "Mon, 01 Jan 2001 00:00:00 GMT"));
        server.start();
        String url = server.url("/gold/archive.json").toString();
        XDirectCachedHttpDataResolver resolver =
            new XDirectCachedHttpDataResolver(new OkHttpClient(), folder.getRoot(), "http://", true);
        assertEquals(cached, getFile(resolver, url));
        // changed on the server, and the new download fails: the caller still gets an answer
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setHeader("Content-Length", 3));
        server.enqueue(new MockResponse().setResponseCode(500));
        assertNull(getFile(resolver, url));
        // With the server shut down the request cannot connect, and the resolver must fall back to
        // the cached file.
        server.shutdown();
        assertEquals("offline", cached, getFile(resolver, url));
    }
}
