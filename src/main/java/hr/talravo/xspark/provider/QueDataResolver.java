package hr.talravo.xspark.provider;

import android.graphics.Bitmap;
import android.util.Log;

import hr.talravo.xlib.XType;
import hr.talravo.xlib.que.QueData;
import hr.talravo.xlib.que.QueStream;
import hr.talravo.xspark.XBitmap;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class QueDataResolver implements DataResolver
{
  public String scheme = "que://";

  protected QueStream stream;

  public QueDataResolver(QueStream stream, String schemeSuffix)
  {
    this.stream = stream;
    this.scheme += schemeSuffix;
  }

  public QueDataResolver(QueStream stream)
  {
    this(stream, "");
  }

  protected QueData getData(String uri,  String allowedModes, String externalUri)
  {
    String[] pathSegments = uri.substring(this.scheme.length()).split("/");

    // With three segments the third marker comes from the caller's allowedModes; with four it
    // comes from the URI and allowedModes is ignored. Any other count returns null, which every
    // caller treats as "not found".
    if (pathSegments.length == 3)
    {
      return this.stream.getData(
        pathSegments[2],
        XType.stringToMarker(pathSegments[0]),
        XType.stringToMarker(pathSegments[1]),
        XType.stringToMarker(allowedModes),
        externalUri
      );
    }
    else if (pathSegments.length == 4)
    {
      return this.stream.getData(
        pathSegments[3],
        XType.stringToMarker(pathSegments[0]),
        XType.stringToMarker(pathSegments[1]),
        XType.stringToMarker(pathSegments[2]),
        externalUri
      );
    }
    return null;
  }

  @Override
  public boolean canResolve(String uri)
  {
    return uri.startsWith(scheme);
  }

  @Override
  synchronized public byte[] getBytes(String uri, String allowedModes, String externalUri, WeakReference<BytesCallback> callback)
  {
    QueData queData = this.getData(uri, allowedModes, externalUri);
    if (queData == null) return null;

    return this.stream.loadResource(queData);
  }

  @Override
  synchronized public String getString(String uri, String allowedModes, String externalUri, WeakReference<StringCallback> callback)
  {
    QueData queData = this.getData(uri, allowedModes, externalUri);
    if (queData == null) return null;

    return this.stream.loadStringResource(queData);
  }

  @Override
  synchronized public InputStream getStream(String uri, String allowedModes, String externalUri, WeakReference<StreamCallback> callback)
  {
    QueData queData = this.getData(uri, allowedModes, externalUri);
    if (queData == null) return null;

    return this.stream.loadStreamResource(queData);
  }

  @Override
  public void getFile(String uri, String allowedModes, String externalUri, WeakReference<FileCallback> callback)
  {
    DataResolvers.nullFileCallback(uri, callback);
  }

  @Override
  public Bitmap getBitmap(String uri, String allowedModes, String externalUri, int width, int height, float scale, WeakReference<BitmapCallback> callback)
  {
    QueData queData = this.getData(uri, allowedModes, externalUri);
    if (queData == null) return null;

    InputStream inputStream = this.stream.loadStreamResource(queData);
    if (inputStream == null) return  null;

    try
    {
      // A decoding exception is logged and falls through to the null return below.
      return XBitmap.resampleBitmapFromStream(inputStream,0, width, height, scale);
    }
    catch (Exception e)
    {
        Log.w("APP", "QueDataResolver.getBitmap: ", e);
    }

    return null;
  }

  @Override
  public Bitmap getBitmapAsync(String uri, String allowedModes, String externalUri, int width, int height, float scale, WeakReference<BitmapCallback> callback)
  {
    Bitmap output = this.getBitmap(uri, allowedModes, externalUri, width, height, scale, callback);

    try
    {
      // Runs after getBitmap has finished with the stream, closing what it holds open for this
      // thread. A failed close is only logged, and the decoded bitmap is still returned.
      this.stream.closeForThread(Thread.currentThread());
    }
    catch (IOException e)
    {
      Log.w("APP", "QueDataResolver.getBitmapAsync: Failed to close file: ", e);
    }

    return output;
  }
}
