/*
 * Loads images the way ImageViewDataLoader does, but shows each bitmap that arrives as a circular
 * crop by setting a RoundedBitmapDrawable on the weakly held view.
 */
package hr.talravo.xspark.provider;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

public class RoundImageViewDataLoader extends ImageViewDataLoader
{
  public RoundImageViewDataLoader(ImageView view, DataResolver resolver)
  {
    super(view, resolver);
  }

  @Override
  public void updateBitmap(String uri, Bitmap bitmap)
  {
    ImageView view = this.view.get();
    // Does nothing for a null bitmap, or when the view reference has been cleared.
    if (bitmap == null || view == null) return;


    RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
    // setCircular crops the drawable to a circle instead of just rounding its corners.
    roundedBitmapDrawable .setCircular(true);

    view.setImageDrawable(roundedBitmapDrawable);
  }
}
