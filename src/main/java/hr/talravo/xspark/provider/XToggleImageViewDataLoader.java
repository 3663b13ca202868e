/*
 * Loads an off image and an on image for an XToggleImageView through a DataResolver and stores
 * them as the view's offDrawable and onDrawable. A bitmap can come back directly from getBitmap,
 * or arrive later through updateBitmap as the BitmapCallback. The URIs recorded by load decide
 * which slot each bitmap fills, and the view's checked state is re-applied afterwards.
 */
package hr.talravo.xspark.provider;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import hr.talravo.xspark.XToggleImageView;

import java.lang.ref.WeakReference;

public class XToggleImageViewDataLoader implements DataResolver.Callbackable, DataResolver.BitmapCallback
{
  /**
   * Set in load; updateBitmap matches incoming locations against these keys, so if both URIs are
   * the same, one bitmap fills both slots.
   */
  protected String offKey = "";
  protected String onKey = "";

  protected WeakReference<DataResolver.BitmapCallback> offCallback;
  protected WeakReference<DataResolver.BitmapCallback> onCallback;

  protected WeakReference<XToggleImageView> view;
  protected DataResolver resolver;

  public XToggleImageViewDataLoader(XToggleImageView view, DataResolver resolver)
  {
    this.view = new WeakReference<>(view);
    this.resolver = resolver;
  }

  public XToggleImageViewDataLoader load(String offUri, String onUri)
  {
    this.offKey = offUri;
    this.onKey = onUri;

    XToggleImageView view = this.view.get();
    if (view == null) return this;

    // Both callbacks weakly reference this loader; clearCallback clears them so results that
    // arrive later no longer reach it.
    offCallback = new WeakReference<>(this);
    Bitmap offBitmap = resolver.getBitmap(offUri, "", "", 0, 0, 1F, offCallback);
    if (offBitmap != null) updateBitmap(offUri, offBitmap);

    onCallback = new WeakReference<>(this);
    Bitmap onBitmap = resolver.getBitmap(onUri, "", "", 0, 0, 1F, onCallback);
    if (onBitmap != null) updateBitmap(onUri, onBitmap);

    return this;
  }

  @Override
  public void clearCallback()
  {
    if (offCallback != null) offCallback.clear();
    if (onCallback != null) onCallback.clear();
  }

  @Override
  public void updateBitmap(String location, Bitmap bitmap)
  {
    XToggleImageView view = this.view.get();
    if (bitmap == null || view == null) return;

    BitmapDrawable bitmapDrawable =  new BitmapDrawable(view.getResources(), bitmap);

    // Two separate ifs rather than else-if, so a location equal to both keys sets both drawables.
    if (location.equals(offKey)) view.offDrawable = bitmapDrawable;
    if (location.equals(onKey)) view.onDrawable = bitmapDrawable;

    // Sets the checked state the view already has, so the view can refresh with the new drawable.
    view.setChecked(view.isChecked());
  }
}
