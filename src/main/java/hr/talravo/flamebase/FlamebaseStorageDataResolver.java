/*
 * Resolves keys that start with a scheme prefix against Firebase Storage, delivering bytes, files
 * and bitmaps through weakly held callbacks. Each key is used whole as the storage URL, and the
 * part after the scheme becomes a path under cachePath for the local copy. getFile and getBitmap
 * reuse a cached copy when it exists, then compare remote metadata size and creation time to
 * decide whether to download again. Without a cache directory, bitmaps come from an in-memory
 * download capped at BUFFER_SIZE. Storage errors during file downloads and metadata checks sign
 * the user out when XAuthActivity.loginRequirement is above LR_ALLOWFAILURE, and stream and string
 * lookups simply return null.
 */
package hr.talravo.flamebase;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageException;
import com.google.firebase.storage.StorageMetadata;

import hr.talravo.xlib.XStreams;
import hr.talravo.xspark.XActivity;
import hr.talravo.xspark.XApp;
import hr.talravo.xspark.XBitmap;
import hr.talravo.xspark.provider.DataResolver;
import hr.talravo.xspark.provider.DataResolvers;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class FlamebaseStorageDataResolver implements DataResolver {

    public String scheme = "";
    /**
     * May be null; getFile then reports null, and getBitmap falls back to in-memory downloads with
     * no caching.
     */
    protected File cachePath;
    /**
     * 5 MiB, which is 5,242,880 bytes, the largest object the in-memory getBytes downloads accept;
     * a larger object makes the task fail and reach the failure listener.
     */
    final long BUFFER_SIZE = 1024 * 1024 * 5;

    public FlamebaseStorageDataResolver(File cachePath, String scheme) {
        this.cachePath = cachePath;
        this.scheme = scheme;
    }

    @Override
    public boolean canResolve(String uriStr) {
        return uriStr.startsWith(scheme);
    }

    @Override
    public byte[] getBytes(final String key, String fileExt, final String prevFilePath, final WeakReference<BytesCallback> callback) {
        FirebaseStorage.getInstance().getReferenceFromUrl(key)
                .getBytes(BUFFER_SIZE)
                .addOnSuccessListener
                        (new OnSuccessListener<byte[]>() {
                             @Override
                             public void onSuccess(byte[] data) {
                                 DataResolvers.bytesCallback(key, data, callback);
                             }
                         }
                ).addOnFailureListener
                (new OnFailureListener() {
                     @Override
                     public void onFailure(Exception e) {
                         Log.w("APP", "getBytes onFailure: ", e);
                         DataResolvers.nullBytesCallback(key, callback);
                     }
                 }
                );
        return null;
    }

    /**
     * Writes the remote object into file, overwriting any cached copy. Because the callback is
     * held weakly, a collected receiver gets nothing; otherwise it receives the file, or null if
     * the file is absent after a reported success.
     */
    protected void downloadFile(final File file, final String key, final WeakReference<FileCallback> callback) {
        FirebaseStorage.getInstance().getReferenceFromUrl(key).getFile(file).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                if (callback != null) {
                    FileCallback cb = callback.get();
                    if (cb != null) {
                        if (file.exists()) {
                            cb.updateFile(key, file);
                        } else {
                            cb.updateFile(key, null);
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof StorageException) {
                    Log.wtf("APP","WTF Storage Failure: " + key, e);
                    // Among the shown levels only LR_FULL is above LR_ALLOWFAILURE, so the
                    // sign-out happens only under a full login requirement; the null callback is
                    // still sent afterwards.
                    if (XAuthActivity.loginRequirement > XAuthActivity.LR_ALLOWFAILURE) {
                        Log.wtf("APP","WTF Storage Failure Sign out: " + key);
                        FirebaseAuth.getInstance().signOut();
                    }
                }
                Log.w("APP", "getBitmap onFailure: " + key, e);
                DataResolvers.nullFileCallback(key, callback);
            }
        });
    }

    /**
     * Fetches remote metadata and lets XStreams.isFileModified compare the reported size and
     * creation time with the local file. A change downloads into the same file, while a match
     * reports the cached file. A synchronous exception, such as one from getReferenceFromUrl,
     * reports null instead.
     */
    protected void checkFileChanged(final File file, final String key, final WeakReference<FileCallback> callback) {
        try {
            FirebaseStorage.getInstance().getReferenceFromUrl(key).getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
                @Override
                public void onSuccess(StorageMetadata metadata) {
                    long created = metadata.getCreationTimeMillis();
                    long size = metadata.getSizeBytes();
                    if (XStreams.isFileModified(file, size, created)) {
                        Log.d("APP", "reload: " + key);
                        downloadFile(file, key, callback);
                    } else {
                        DataResolvers.fileCallback(key, file, callback);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof StorageException) {
                        Log.wtf("APP","WTF Storage Failure: " + key, e);
                        if (XAuthActivity.loginRequirement > XAuthActivity.LR_ALLOWFAILURE) {
                            Log.wtf("APP","WTF Storage Failure Sign out: " + key);
                            FirebaseAuth.getInstance().signOut();
                        }
                    }
                    Log.w("APP", "ResourceDataResolver.checkFileChanged failure: " + key, e);
                    // A metadata failure, such as offline, reports the cached copy.
                    DataResolvers.fileCallback(key, file, callback);
                }
            });
        } catch (Exception e) {
            Log.w("APP", "ResourceDataResolver.checkFileChanged: " + key, e);
            DataResolvers.nullFileCallback(key, callback);
        }
    }

    /**
     * Unlike checkFileChanged, this reaches the callback only when the remote file changed,
     * because getBitmap has already returned the cached bitmap directly. Unchanged files, metadata
     * failures and exceptions produce no callback at all.
     */
    protected void checkBitmapFileChanged(final File file, final String key, final int reqWidth, final int reqHeight, final float scale, final WeakReference<BitmapCallback> callback) {
        try {
            FirebaseStorage.getInstance().getReferenceFromUrl(key).getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
                @Override
                public void onSuccess(StorageMetadata metadata) {
                    long created = metadata.getCreationTimeMillis();
                    long size = metadata.getSizeBytes();
                    if (XStreams.isFileModified(file, size, created)) {
                        Log.d("APP", "reload bmp: " + key);
                        getBitmapToFile(file, key, reqWidth, reqHeight, scale, callback);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof StorageException) {
                        Log.wtf("APP","WTF Storage Failure: " + key, e);
                        if (XAuthActivity.loginRequirement > XAuthActivity.LR_ALLOWFAILURE) {
                            Log.wtf("APP","WTF Storage Failure Sign out: " + key);
                            FirebaseAuth.getInstance().signOut();
                        }
                    }
                    Log.w("APP", "ResourceDataResolver.checkFileChanged failure: " + key, e);
                }
            });
        } catch (Exception e) {
            Log.w("APP", "ResourceDataResolver.checkFileChanged: " + key, e);
        }
    }

    @Override
    public void getFile(final String key, String fileExt, final String prevFilePath, final WeakReference<FileCallback> callback) {
        try {
            // A key shorter than the scheme makes substring throw, which lands in the catch below
            // and reports null.
            String path = key.substring(scheme.length());
            if (cachePath != null) {
                File file = new File(cachePath + File.separator + path);
                if (file.exists()) {
                    checkFileChanged(file, key, callback);
                } else {
                    if (XActivity.createFilePath(file)) {
                        downloadFile(file, key, callback);
                    } else {
                        DataResolvers.nullFileCallback(key, callback);
                    }
                }
            } else {
                DataResolvers.nullFileCallback(key, callback);
            }
        } catch (Exception e) {
            Log.w("APP", "ResourceDataResolver.getFile: " + key, e);
            DataResolvers.nullFileCallback(key, callback);
        }
    }

    /**
     * Returns null when the file is missing, and otherwise returns whatever
     * XBitmap.resampleBitmapFromUri produces for the requested size and scale. getBitmap also
     * treats a null from the decoder as a cache miss.
     */
    protected Bitmap getBitmapFromFile(File file, int reqWidth, int reqHeight, float scale) {
        if (file.exists()) {
            return XBitmap.resampleBitmapFromUri(XApp.instance.context,
                    Uri.fromFile(file),
                    0,
                    reqWidth,
                    reqHeight,
                    scale
            );
        }
        return null;
    }

    /**
     * Downloads into the cache file, then decodes that file with the same size and scale. Unlike
     * downloadFile, a failure here never signs the user out and only reports a null bitmap.
     */
    protected void getBitmapToFile(final File file, final String key, final int reqWidth, final int reqHeight, final float scale, final WeakReference<BitmapCallback> callback) {
        FirebaseStorage.getInstance().getReferenceFromUrl(key).getFile(file).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                if (callback != null) {
                    BitmapCallback cb = callback.get();
                    if (cb != null) {
                        Bitmap bmp = XBitmap.resampleBitmapFromUri(XApp.instance.context,
                                Uri.fromFile(file),
                                0,
                                reqWidth,
                                reqHeight,
                                scale
                        );
                        cb.updateBitmap(key, bmp);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.w("APP", "getBitmap onFailure: " + key, e);
                DataResolvers.nullBitmapCallback(key, callback);
            }
        });
    }

    /**
     * Used when nothing can be written to disk: the object is fetched into memory, capped at
     * BUFFER_SIZE, and decoded there, so the next request downloads it again.
     */
    protected void getBitmapToBuffer(final String key, final int reqWidth, final int reqHeight, final float scale, final WeakReference<BitmapCallback> callback) {
        FirebaseStorage.getInstance().getReferenceFromUrl(key)
                .getBytes(BUFFER_SIZE)
                .addOnSuccessListener
                        (new OnSuccessListener<byte[]>() {
                             @Override
                             public void onSuccess(byte[] data) {
                                 if (callback != null) {
                                     BitmapCallback cb = callback.get();
                                     if (cb != null) {
                                         Bitmap bmp = XBitmap.resampleBitmapFromBuffer(data, 0, reqWidth, reqHeight, scale
                                         );
                                         cb.updateBitmap(key, bmp);
                                     }
                                 }
                             }
                         }
                ).addOnFailureListener
                (new OnFailureListener() {
                     @Override
                     public void onFailure(Exception e) {
                         Log.w("APP", "getBitmap onFailure bytes: ", e);
                         DataResolvers.nullBitmapCallback(key, callback);
                     }
                 }
                );
    }

    @Override
    public Bitmap getBitmap(String key, String fileExt, String prevFilePath, int reqWidth, int reqHeight, float scale, WeakReference<BitmapCallback> callback) {
        Bitmap result = null;

        try {
            String path = key.substring(scheme.length());
            if (cachePath != null) {
                File file = new File(cachePath + File.separator + path);
                result = getBitmapFromFile(file, reqWidth, reqHeight, scale);
                // Null here covers both a missing file and a file that failed to decode; in both
                // cases the file is downloaded again.
                if (result == null) {
                    if (XActivity.createFilePath(file)) {
                        getBitmapToFile(file, key, reqWidth, reqHeight, scale, callback);
                    } else {
                        getBitmapToBuffer(key, reqWidth, reqHeight, scale, callback);
                    }
                } else {
                    // Cached bitmap returned now; reloaded in the background if the remote file changed
                    checkBitmapFileChanged(file, key, reqWidth, reqHeight, scale, callback);
                }

            } else {
                getBitmapToBuffer(key, reqWidth, reqHeight, scale, callback);
            }
        } catch (Exception e) {
            Log.w("APP", "ResourceDataResolver.getBitmap: ", e);
        }

        return result;
    }

    @Override
    public Bitmap getBitmapAsync(String key, String fileExt, String prevFilePath, int reqWidth, int reqHeight, float scale, WeakReference<BitmapCallback> callback) {
        // Shares getBitmap's behaviour, so it can still return a cached bitmap synchronously
        // instead of only through the callback.
        return getBitmap(key, fileExt, prevFilePath, reqWidth, reqHeight, scale, callback);
    }

    @Override
    public InputStream getStream(String key, String fileExt, String prevFilePath, WeakReference<StreamCallback> callback) {
        // Streams are not resolved: null is returned and the callback is never invoked.
        return null;
    }

    @Override
    public String getString(String key, String fileExt, String prevFilePath, WeakReference<StringCallback> callback) {
        // Strings are not resolved: null is returned and the callback is never invoked.
        return null;
    }

}
