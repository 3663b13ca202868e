package hr.talravo.xspark.provider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import hr.talravo.xlib.XStreams;
import hr.talravo.xspark.XApp;
import hr.talravo.xspark.XBitmap;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ResourceDataResolver implements DataResolver
{
  public final String scheme = "app://";

  /**
   * A shared instance; the class has no state beyond the constant scheme, so one object can serve
   * all callers.
   */
  public static final ResourceDataResolver instance = new ResourceDataResolver();

  protected String resName(String uri)
  {
    int lastIndex = uri.lastIndexOf('.');
    if (lastIndex == -1) return uri.substring(scheme.length());

    return uri.substring(scheme.length(), lastIndex);
  }

  @Override
  public boolean canResolve(String uri)
  {
    return uri.startsWith(scheme);
  }

  @Override
  public byte[] getBytes(String uri, String allowedModes, String externalUri, WeakReference<BytesCallback> callback)
  {
    byte[] output = null;

    try
    {
      Context context = XApp.instance.context;

      String resName = resName(uri);
      Resources resources = context.getResources();

      // getIdentifier returns 0 when no raw resource has that name, so a miss returns null here
      // before openRawResource is reached.
      int resId = resources.getIdentifier(resName, "raw", context.getPackageName());
      if (resId == 0) return null;

      InputStream inputStream = resources.openRawResource(resId);
      try
      {
        output = XStreams.bytesLoadFromStream(inputStream);
      }
      finally
      {
        // Closing in finally releases the resource stream even when reading throws.
        inputStream.close();
      }
    }
    catch (Exception e)
    {
      Log.w("APP", "ResourceDataResolver.getString: ", e);
    }

    return output;
  }

  @Override
  public String getString(String uri, String allowedModes, String externalUri, WeakReference<StringCallback> callback)
  {
    // Starts empty, so a missing resource or a failed read returns "" rather than null.
    String output = "";

    try
    {
      Context context = XApp.instance.context;

      String resName = resName(uri);
      Resources resources = context.getResources();

      int resId = resources.getIdentifier(resName, "raw", context.getPackageName());
      if (resId == 0) return output;

      InputStream inputStream = resources.openRawResource(resId);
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
      Log.w("APP", "ResourceDataResolver.getString: ", e);
    }

    return output;
  }

  @Override
  public InputStream getStream(String uri, String allowedModes, String externalUri, WeakReference<StreamCallback> callback)
  {
    try
    {
      Context context = XApp.instance.context;

      String resName = resName(uri);
      Resources resources = context.getResources();

      int resId = resources.getIdentifier(resName, "raw", context.getPackageName());
      if (resId == 0) return null;

      // The stream is returned open; the caller owns it and must close it.
      return resources.openRawResource(resId);
    }
    catch (Exception e)
    {
      Log.w("APP", "ResourceDataResolver.getStream: ", e);
    }

    return null;
  }

  @Override
  public void getFile(String uri, String allowedModes, String externalUri, WeakReference<FileCallback> callback)
  {
    DataResolvers.nullFileCallback(uri, callback);
  }

  @Override
  public Bitmap getBitmap(String uri, String allowedModes, String externalUri, int width, int height, float scale, WeakReference<BitmapCallback> callback)
  {
    Bitmap output = null;

    try
    {
      Context context = XApp.instance.context;

      String resName = resName(uri);

      Resources resources = context.getResources();
      // Looked up among drawables rather than raw resources. A resId of 0 is not checked here; any
      // exception from the resampling call is logged, and null is returned.
      int resId = resources.getIdentifier(resName, "drawable", context.getPackageName());
      output = XBitmap.resampleBitmapFromResource(resources, resId,0, width, height, scale);
    }
    catch (Exception e)
    {
      Log.w("APP", "ResourceDataResolver.getBitmap: ", e);
    }

    return output;
  }

  @Override
  public Bitmap getBitmapAsync(String uri, String allowedModes, String externalUri, int width, int height, float scale, WeakReference<BitmapCallback> callback)
  {
    return this.getBitmap(uri, allowedModes, externalUri, width, height, scale,  callback);
  }
}
