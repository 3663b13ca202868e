/*
 * A resolver that accepts every URI: canResolve always returns true. Bytes, strings and streams
 * are read with Uri.parse and the app's ContentResolver. getFile checks the URI's path on the file
 * system, and bitmaps are decoded through XBitmap. Every failure is swallowed silently and yields
 * null, an empty string or the null-file callback.
 */
package hr.talravo.xspark.provider;

import android.graphics.Bitmap;
import android.net.Uri;

import hr.talravo.xlib.XStreams;
import hr.talravo.xspark.XApp;
import hr.talravo.xspark.XBitmap;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class UriDataResolver implements DataResolver
{
  public static final UriDataResolver instance = new UriDataResolver();

  @Override
  public byte[] getBytes(String uri, String allowedModes, String externalUri, WeakReference<BytesCallback> callback)
  {
    byte[] output = null;

    try
    {
      Uri u = Uri.parse(uri);

      InputStream inputStream = XApp.instance.context.getContentResolver().openInputStream(u);
      try
      {
        output = XStreams.bytesLoadFromStream(inputStream);
      }
      finally
      {
        // Closing in finally releases the content stream after a failed read; if openInputStream
        // itself throws, there is nothing to close and output stays null.
        inputStream.close();
      }
    }
    catch (Exception e)
    {
      // donothing
    }
    return output;
  }

  @Override
  public String getString(String uri, String allowedModes, String externalUri, WeakReference<StringCallback> callback)
  {
    // Starts empty, so an unreadable URI returns "" rather than null.
    String output = "";

    try
    {
      Uri u = Uri.parse(uri);

      InputStream inputStream = XApp.instance.context.getContentResolver().openInputStream(u);
      try
      {
        output = XStreams.stringLoadFromStream(inputStream);
      }
      finally
      {
        inputStream.close();
      }
    }
    catch (Exception e)
    {
      // donothing
    }
    return output;
  }

  @Override
  public InputStream getStream(String uri, String allowedModes, String externalUri, WeakReference<StreamCallback> callback)
  {
    InputStream inputStream = null;

    try
    {
      Uri u = Uri.parse(uri);
      inputStream = XApp.instance.context.getContentResolver().openInputStream(u);
    }
    catch (Exception e)
    {
      // donothing
    }

    // Null on failure; otherwise an open stream that the caller must close.
    return inputStream;
  }

  @Override
  public void getFile(String uri, String allowedModes, String externalUri, WeakReference<FileCallback> callback)
  {
    try
    {
      Uri u = Uri.parse(uri);
      // Only the path part of the URI is checked on disk, so a content URI with no matching local
      // path reports a null file. If getPath returns null, the File constructor throws and the
      // catch below sends the null-file callback.
      File file = new File(u.getPath());

      if (file.exists())
      {
        DataResolvers.fileCallback(uri, file, callback);
      }
      else DataResolvers.nullFileCallback(uri, callback);
    }
    catch (Exception e)
    {
      DataResolvers.nullFileCallback(uri, callback);
    }
  }

  @Override
  public Bitmap getBitmap(String uri, String allowedModes, String externalUri, int width, int height, float scale, WeakReference<BitmapCallback> callback)
  {
    try
    {
      Uri u = Uri.parse(uri);
      // Only width reaches the decoder; height and scale are not used by this resolver.
      return XBitmap.decodeSampledBitmapFromUri(XApp.instance.context, u, width);
    }
    catch(Exception e)
    {
      // donothing
    }
    return null;
  }

  @Override
  public Bitmap getBitmapAsync(String uri, String allowedModes, String externalUri, int width, int height, float scale, WeakReference<BitmapCallback> callback)
  {
    return this.getBitmap(uri, allowedModes, externalUri, width, height, scale, callback);
  }

  @Override
  public boolean canResolve(String uri)
  {
    return true;
  }
}
