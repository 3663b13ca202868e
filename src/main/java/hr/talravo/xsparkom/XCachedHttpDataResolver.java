/*
 * Resolves URLs to files in a local cache directory. getFile maps a URL minus its scheme prefix to
 * a path under cachePath. An existing file is handed back at once, and checkFileChanged then sends
 * a HEAD request and calls downloadFile again when size or date differ. A missing file is fetched
 * with a GET, written into the cache, stamped with the server's Date header and reported through
 * DataResolvers.fileCallback. Failures report null unless a cached copy was already delivered, and
 * bitmap, stream, string and byte lookups are not served.
 */
package hr.talravo.xsparkom;

import android.graphics.Bitmap;
import android.util.Log;

import hr.talravo.xlib.XDateTime;
import hr.talravo.xlib.XStreams;
import hr.talravo.xlib.XType;
import hr.talravo.xspark.XActivity;
import hr.talravo.xspark.provider.DataResolver;
import hr.talravo.xspark.provider.DataResolvers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class XCachedHttpDataResolver implements DataResolver {

    public String scheme = "";

    /**
     * When null, getFile answers every request with a null file.
     */
    protected File cachePath;

    /**
     * Supplied by the caller and shared by every request this resolver sends.
     */
    protected final OkHttpClient client;

    public XCachedHttpDataResolver(OkHttpClient client, File cacheLocation, String uriScheme) {
        this.client = client;
        this.cachePath = cacheLocation;
        scheme = uriScheme;
    }

    public boolean canResolve(String resourceName) {
        // A plain case-sensitive prefix test.
        return resourceName.startsWith(scheme);
    }

    @Override
    public void getFile(final String resourceName, final String scope, final String auth, final WeakReference<FileCallback> callback) {
        try {
            // strip scheme (http://, https://, ...)
            final String path = resourceName.substring(scheme.length());

            if(cachePath!=null) {
                // determine file location
                final File f = new File(cachePath + File.separator + path);

                // The caller may hear twice for one request: now with the cached file, later with
                // a reloaded one.
                if(f.exists()) {
                    // return existing file
                    DataResolvers.fileCallback(resourceName, f, callback);

                    // check if we should reload the file
                    checkFileChanged(f, resourceName, callback);
                    // Returning here avoids a second, unconditional download.
                    return;
                }

                // download file
                downloadFile(false, f, resourceName, callback);
            } else {
                DataResolvers.nullFileCallback(resourceName, callback);
            }

        }catch (Exception e) {
            // Any failure answers null; for instance a resourceName shorter than the scheme makes
            // substring throw.
            Log.w("APP", "ResourceDataResolver.getFile: "+resourceName, e);
            DataResolvers.nullFileCallback(resourceName, callback);
        }
    }

    /**
     * overwrite is true only for reloads of a file already delivered; then failures stay silent
     * and the caller keeps the earlier answer.
     */
    protected void downloadFile(final boolean overwrite, final File f, final String resourceName, final WeakReference<FileCallback> callback) {
        try {
            // An invalid URL makes the builder throw, which the outer catch turns into a null
            // answer unless overwriting.
            Request rq = new Request.Builder().url(resourceName).build();

            XOkHttp.executeRequest(client, rq, true, new Callback() {

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                        // Only successful responses whose Content-Type is not text/html are
                        // written; an HTML reply with a success status counts as a failure.
                        try {
                            // check response
                            if(response.isSuccessful() && !response.header("Content-Type", "").contains("text/html")) {
                                // If the path for f cannot be prepared, the request counts as
                                // failed.
                                if(XActivity.createFilePath(f)) {

                                    // move response stream in file
                                    OutputStream os = new BufferedOutputStream(new FileOutputStream(f));
                                    try {
                                        XStreams.moveInToOut(response.body().byteStream(), os);
                                    } catch (IOException e) {
                                        // a truncated download is not left in the cache
                                        f.delete();
                                        throw e;
                                    } finally {
                                        os.close();
                                    }

                                    // set file modified date
                                    f.setLastModified(XDateTime.Concurrent.httpTimestamp(response.header("Date", "0")));
                                    // return cached file
                                    DataResolvers.fileCallback(resourceName, f, callback);

                                } else {
                                    // The existing cached copy is untouched here, so a reload
                                    // sends no second answer.
                                    if(!overwrite) {
                                        // no file
                                        DataResolvers.nullFileCallback(resourceName, callback);
                                    }
                                }
                            } else {
                                Log.w("APP", "CachedHttpDataResolver.downloadFile.onResponse not successful: "+resourceName);
                                if(!overwrite) {
                                    DataResolvers.nullFileCallback(resourceName, callback);
                                }
                            }
                        } finally {
                            // Closed on every path, after the callback has run.
                            XOkHttp.safeCloseResponse(response);
                        }
                    }catch(Exception e) {
                        // Write errors land here after the partial file was deleted above.
                        Log.w("APP", "CachedHttpDataResolver.downloadFile.onResponse: "+resourceName, e);
                        if(!overwrite) {
                            DataResolvers.nullFileCallback(resourceName, callback);
                        }
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // Network-level failures such as an unreachable host end here.
                    Log.w("APP", "CachedHttpDataResolver.downloadFile.onFailure: "+resourceName, e);
                    if(!overwrite) {
                        DataResolvers.nullFileCallback(resourceName, callback);
                    }
                }
            });
        } catch (Exception e) {
            Log.w("APP", "CachedHttpDataResolver.downloadFile: "+resourceName, e);
            if(!overwrite) {
                DataResolvers.nullFileCallback(resourceName, callback);
            }
        }
    }

    /**
     * Any failure here is only logged: the caller already holds the cached file.
     */
    protected void checkFileChanged(final File f, final String resourceName, final WeakReference<FileCallback> callback) {
        try {
            Request rq = new Request.Builder().url(resourceName).head().build();
            XOkHttp.executeRequest(client, rq, true, new Callback() {
                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                        try {
                            if(response.isSuccessful() && !response.header("Content-Type", "").contains("text/html")) {

                                // A missing Last-Modified header is read from "0".
                                final long lastModified = XDateTime.Concurrent.httpTimestamp(response.header("Last-Modified", "0"));
                                // The local file length is passed as the fallback for a missing
                                // Content-Length.
                                final long contentSize = XType.stringToLong(response.header("Content-Length", ""), f.length());

                                if(XStreams.isFileModified(f, contentSize, lastModified)) {
                                    // A changed file is fetched with overwrite set, so only a
                                    // successful download produces a second callback.
                                    Log.d("APP", "reload: "+resourceName);

                                    // download file again (overwrite existing cache path)
                                    downloadFile(true, f, resourceName, callback);
                                }
                            }
                        } finally {
                            XOkHttp.safeCloseResponse(response);
                        }
                    }catch(Exception e) {
                        Log.w("APP", "CachedHttpDataResolver.checkFileChanged.onResponse: "+resourceName, e);
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    Log.w("APP", "CachedHttpDataResolver.checkFileChanged.onFailure: "+resourceName, e);
                }
            });
        } catch (Exception e) {
            Log.w("APP", "CachedHttpDataResolver.checkFileChanged: "+resourceName, e);
        }
    }

    @Override
    public Bitmap getBitmapAsync(String location, String scope, String auth, int width, int height, float scale, WeakReference<BitmapCallback> callback) {
        // Delegates to getBitmap, which returns null here.
        return getBitmap(location, scope, auth, width, height, scale, callback);
    }

    @Override
    public Bitmap getBitmap(String location, String scope, String auth, int width, int height, float scale, WeakReference<BitmapCallback> callback) {
        // Only getFile is served; this and the other non-file lookups return null, and getBytes an
        // empty array.
        return null;
    }

    @Override
    public InputStream getStream(String location, String scope, String auth, WeakReference<StreamCallback> streamCallback) {
        return null;
    }

    @Override
    public String getString(String location, String scope, String auth, WeakReference<StringCallback> stringCallback) {
        return null;
    }

    @Override
    public byte[] getBytes(String location, String scope, String auth, WeakReference<BytesCallback> bytesCallback) {
        return new byte[0];
    }
}
