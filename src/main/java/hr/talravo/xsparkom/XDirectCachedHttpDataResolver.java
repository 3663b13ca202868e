/*
 * Variant of the cached resolver that keys cache files by the last URL segment alone and can hold
 * back a cached file until the server has been checked. getFile reuses the parent's downloadFile.
 * In check-first mode the overridden checkFileChanged gives the only answer for a cached file: the
 * reloaded download, the cached file when nothing changed or the check failed, or null on an
 * unexpected error.
 */
package hr.talravo.xsparkom;

import android.util.Log;

import hr.talravo.xlib.XDateTime;
import hr.talravo.xlib.XStreams;
import hr.talravo.xlib.XType;
import hr.talravo.xspark.provider.DataResolver;
import hr.talravo.xspark.provider.DataResolvers;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Retrieve all files to a single directory (without a scheme separated hierarchical path). Only
 * the file name of the URL is used for the cache location.
 */
public class XDirectCachedHttpDataResolver extends XCachedHttpDataResolver {
    /**
     * When true, a cached file is returned only after the HEAD check decides between it and a
     * fresh download.
     */
    protected boolean checkFirst;

    public XDirectCachedHttpDataResolver(OkHttpClient client, File cacheLocation, String uriScheme) {
        // Defaults to the parent's answer-then-check order.
        this(client, cacheLocation, uriScheme, false);
    }

    /**
     * @param doCheckFirst check the server for changes before returning a cached file
     */
    public XDirectCachedHttpDataResolver(OkHttpClient client, File cacheLocation, String uriScheme, boolean doCheckFirst) {
        super(client, cacheLocation, uriScheme);
        checkFirst = doCheckFirst;
    }

    @Override
    public void getFile(final String resourceName, final String scope, final String auth, final WeakReference<FileCallback> callback) {
        try {
            // get file name from url
            final String[] segments = resourceName.split("/");
            final String fileName = segments[segments.length - 1];

            // Without a cache directory every request is answered with null.
            if(cachePath!=null) {
                // determine file location
                final File f = new File(cachePath + File.separator + fileName);

                if(f.exists()) {
                    // In check-first mode the answer is left to checkFileChanged.
                    if(!checkFirst) {
                        // return existing file
                        DataResolvers.fileCallback(resourceName, f, callback);
                    }

                    // check if we should reload the file
                    checkFileChanged(f, resourceName, callback);
                    return;
                }

                // download file
                downloadFile(false, f, resourceName, callback);

            } else {
                DataResolvers.nullFileCallback(resourceName, callback);
            }

        }catch (Exception e) {
            Log.w("APP", "ResourceDataResolver.getFile: "+resourceName, e);
            DataResolvers.nullFileCallback(resourceName, callback);
        }
    }

    @Override
    protected void checkFileChanged(final File f, final String resourceName, final WeakReference<FileCallback> callback) {
        try {
            Request rq = new Request.Builder().url(resourceName).head().build();
            XOkHttp.executeRequest(client, rq, true, new Callback() {
                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                        // Set once downloadFile takes over answering the caller, so the finally
                        // block does not answer too.
                        boolean reloaded = false;

                        try {
                            if(response.isSuccessful() && !response.header("Content-Type", "").contains("text/html")) {
                                final long lastModified = XDateTime.Concurrent.httpTimestamp(response.header("Last-Modified", "0"));
                                final long contentSize = XType.stringToLong(response.header("Content-Length", ""), f.length());

                                boolean fileModified = XStreams.isFileModified(f, contentSize, lastModified);
                                if(fileModified) {
                                    Log.d("APP", "reload: "+resourceName);

                                    // download file again (overwrite existing cache path); in check-first
                                    // mode the caller has had no answer yet, so a failure reports null
                                    reloaded = true;
                                    downloadFile(!checkFirst, f, resourceName, callback);
                                }
                            }
                        } finally {
                            // The finally runs for non-success and HTML replies as well, so in
                            // check-first mode those answer with the cached file.
                            if(checkFirst && !reloaded) {
                                Log.d("APP", "no changes found, or check failed: "+resourceName);

                                DataResolvers.fileCallback(resourceName, f, callback);
                            }
                            // Closed after the cached-file callback has been issued.
                            XOkHttp.safeCloseResponse(response);
                        }
                    }catch(Exception e) {
                        Log.w("APP", "CachedHttpDataResolver.checkFileChanged.onResponse: "+resourceName, e);

                        // Only check-first mode answers here; otherwise the caller already has the
                        // cached file.
                        if(checkFirst) {
                            DataResolvers.nullFileCallback(resourceName, callback);
                        }
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    Log.w("APP", "CachedHttpDataResolver.checkFileChanged.onFailure: "+resourceName, e);
                    // A network failure still hands back the cached copy in check-first mode.
                    if(checkFirst) {
                        DataResolvers.fileCallback(resourceName, f, callback);
                    }
                }
            });
        } catch (Exception e) {
            Log.w("APP", "CachedHttpDataResolver.checkFileChanged: "+resourceName, e);
        }
    }
}
