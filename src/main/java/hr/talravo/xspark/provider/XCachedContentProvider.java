/*
 * A read-only content provider that shares files from the app's cache directory under the
 * authority "<package>.provider.cached". A URI with one path segment names a cache file: openFile
 * opens it read-only, and query returns its display name and size. cacheFile builds the file path
 * and rejects any path whose canonical form leaves the cache directory. insert, delete and update
 * change nothing and report no result.
 */
package hr.talravo.xspark.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class XCachedContentProvider extends ContentProvider
{
  private static final String CLASS_NAME = "XCachedContentProvider";
  /**
   * Set in onCreate from the package name, so it stays empty until the provider has been created.
   */
  public static String AUTHORITY = "";

  private UriMatcher uriMatcher;

  @Override
  public boolean onCreate()
  {
    AUTHORITY = getContext().getPackageName() + ".provider.cached";

    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    // "*" matches exactly one path segment, so deeper paths get NO_MATCH and are rejected by every
    // method.
    uriMatcher.addURI(AUTHORITY, "*", 1);

    return true;
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
  {
    int match = uriMatcher.match(uri);

    if (match == 1)
    {
      File file = cacheFile(uri);
      // A null result means the canonical path fell outside the cache directory or could not be
      // computed. A file that does not exist is left for ParcelFileDescriptor.open to report.
      if (file == null) throw new FileNotFoundException("Unsupported uri: " + uri.toString());

      return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    throw new FileNotFoundException("Unsupported uri: " + uri.toString());
  }

  @Override
  public String getType(Uri uri)
  {
    int match = uriMatcher.match(uri);

    switch (match)
    {
      case 1:
        // Every matched URI gets the same type, whatever the file contains.
        return "multipart/mixed";
      default:
        return null;
    }
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
  {
    int match = uriMatcher.match(uri);

    switch (match)
    {
      case 1:
        File file = cacheFile(uri);

        if (file != null && file.exists())
        {
          // Returns one row with the last path segment and the file's length in bytes; a missing
          // file gives null rather than an empty cursor.
          MatrixCursor matrixCursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE});
          matrixCursor.addRow(new Object[] {uri.getLastPathSegment(), file.length()});
          return matrixCursor;
        }
        else
        {
          return null;
        }

      default:
        return null;
    }
  }

  private File cacheFile(Uri uri)
  {
    File cacheDir = getContext().getCacheDir();
    // Only the last path segment is used, so any directory parts of the URI are ignored.
    File file = new File(cacheDir + File.separator + uri.getLastPathSegment());

    try
    {
      // Appending the separator stops a sibling such as "cache2" from passing as "cache".
      // Canonical paths resolve ".." and links, so a segment of ".." resolves to the cache's
      // parent and is refused.
      String basePath = cacheDir.getCanonicalPath() + File.separator;
      if (!file.getCanonicalPath().startsWith(basePath)) return null;
    }
    catch (IOException e)
    {
      return null;
    }

    return file;
  }

  @Override
  public Uri insert(Uri uri, ContentValues contentValues)
  {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs)
  {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs)
  {
    return 0;
  }
}
