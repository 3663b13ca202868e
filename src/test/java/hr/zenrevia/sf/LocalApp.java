package hr.zenrevia.sf;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import hr.talravo.epixw.ePixModule;
import hr.talravo.xspark.XApp;
import hr.zenrevia.sf.symposium.AppData;
import hr.zenrevia.sf.symposium.data.SymposiumArchive;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The host's part for the tests and the start: the app as a fresh process starts it (no state left
 * by an earlier test in this JVM), with the archive address pointing at a server on 127.0.0.1 that
 * serves stubs/data/archive. The database and storage stand-ins read stubs/data by themselves.
 * robolectric.properties makes it the application of every test.
 */
public class LocalApp extends App {

    public static MockWebServer server;

    @Override
    public void onCreate() {
        server = new MockWebServer();
        server.setDispatcher(new ArchiveFiles(
            new File(System.getProperty("stubs.data", "stubs/data"), "archive")));
        try {
            server.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        SymposiumArchive.archiveServer = server.url("/").toString();
        AppData.instance = null;
        XApp.instance = null;
        ePixModule.instance.data.groups.groups.clear();
        super.onCreate();
    }

    /**
     * Serves the files of a folder with Date and Last-Modified, and answers HEAD with the headers
     * only.
     */
    static class ArchiveFiles extends Dispatcher {
        private final File root;

        ArchiveFiles(File root) {
            this.root = root;
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            String path = request.getPath();
            File file = new File(root, path);
            if (path.contains("..") || !file.isFile()) return new MockResponse().setResponseCode(404);
            MockResponse response = new MockResponse()
                .setHeader("Content-Type", "application/json")
                .setHeader("Date", httpDate(System.currentTimeMillis()))
                .setHeader("Last-Modified", httpDate(file.lastModified()));
            if ("HEAD".equals(request.getMethod())) {
                return response.setHeader("Content-Length", file.length());
            }
            try {
                return response.setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
            } catch (IOException e) {
                return new MockResponse().setResponseCode(500);
            }
        }

        private static String httpDate(long millis) {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return format.format(new Date(millis));
        }
    }
}
