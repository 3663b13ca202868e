/*
 * Computes sizes that scale an image to cover a target area while keeping its aspect ratio. It
 * then uses them to bake a centred, cropped drawable into a view's background bitmap.
 */
package hr.talravo.xspark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class XGraphics
{

	/**
	 * Scales to the destination width: 400x300 into width 200 gives 200x150. Any non-positive size
	 * yields 0x0.
	 */
	public static Point CropFitWidth(int srcWidth, int srcHeight, int destWidth, int destHeight)
	{
		if (srcWidth <= 0 || srcHeight <= 0 || destWidth <= 0 || destHeight <= 0)
		{
			return new Point(0, 0);
		}
		else
		{
			return new Point(
				destWidth, srcHeight * destWidth / srcWidth);
		}
	}

	public static Point CropFitHeight(int srcWidth, int srcHeight, int destWidth, int destHeight)
	{
		if (srcWidth <= 0 || srcHeight <= 0 || destWidth <= 0 || destHeight <= 0)
		{
			return new Point(0, 0);
		}
		else
		{
			return new Point(
				srcWidth * destHeight / srcHeight, destHeight);
		}
	}

	/**
	 * Picks the fit whose other side overflows, so the result covers the destination. For 400x200
	 * into 100x100 it compares 40000 with 20000 and fits the height, giving 200x100.
	 */
	public static Point CropFit(int srcWidth, int srcHeight, int destWidth, int destHeight)
	{
		if (srcWidth <= 0 || srcHeight <= 0 || destWidth <= 0 || destHeight <= 0)
		{
			return new Point(0, 0);
		}
		// compare aspect ratios without integer truncation
		else if ((long) srcWidth * destHeight > (long) destWidth * srcHeight)
		{
			return CropFitHeight(srcWidth, srcHeight, destWidth, destHeight);
		}
		else
		{
			return CropFitWidth(srcWidth, srcHeight, destWidth, destHeight);
		}
	}

	public static void SetViewBackground(View view, Drawable background)
	{
		// setBackground exists only from API 16, so older devices use the deprecated setter.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			view.setBackgroundDrawable(background);
		}
		else
		{
			view.setBackground(background);
		}
	}
	
	/**
	 * viewWidth and viewHeight must be positive, since Bitmap.createBitmap rejects zero sizes. A
	 * drawable without an intrinsic size gets 0x0 bounds and draws nothing.
	 */
	@SuppressWarnings("deprecation")
	public static void ViewFitBackground(View view, Drawable image, int viewWidth, int viewHeight)
	{
		Point fitSize = XGraphics.CropFit(
				image.getIntrinsicWidth(),
				image.getIntrinsicHeight(),
				viewWidth, viewHeight);
				
		// Centres the image; a negative offset crops the overflow equally on both sides.
		int left = (viewWidth - fitSize.x)/2;
		int top = (viewHeight - fitSize.y)/2;
		
		image.setBounds(left, top, 
				left + fitSize.x, top + fitSize.y);
		
		Bitmap viewDrawable = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(viewDrawable);
		
		image.draw(canvas);
		
		Drawable viewBackground;
		
		viewBackground = new BitmapDrawable(viewDrawable);
		
		XGraphics.SetViewBackground(view, viewBackground);
		
		System.gc();
	}
}
