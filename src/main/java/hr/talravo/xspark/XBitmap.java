package hr.talravo.xspark;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import hr.talravo.xlib.XStreams;

import java.io.InputStream;

/**
 * Decodes pictures at the size they are shown. The resample calls take the largest size that fits
 * in width x height times scale, keeping aspect and never enlarging; a width or height of 0 leaves
 * that side at its original size, so 0 x 0 gives the original picture and scale has no effect.
 * They decode with a power-of-two inSampleSize that keeps both sides at least that size, then
 * scale exactly. They return null when the data cannot be read or decoded, and throw no checked
 * exception. The int after the source is passed as 0 by every caller and is not used.
 */
public class XBitmap
{

	/**
	 * Reads the resource's file as it is, without density scaling. A resId of 0 gives null.
	 */
	public static Bitmap resampleBitmapFromResource(Resources resources, int resId, int unused, int width, int height, float scale)
	{
		try
		{
			InputStream inputStream = resources.openRawResource(resId);
			try
			{
				return resampleBitmapFromStream(inputStream, unused, width, height, scale);
			}
			finally
			{
				inputStream.close();
			}
		}
		catch (Exception e)
		{
			Log.w("APP", "XBitmap.resampleBitmapFromResource: " + resId, e);
		}
		return null;
	}

	/**
	 * Reads the stream to its end; the caller closes it.
	 */
	public static Bitmap resampleBitmapFromStream(InputStream inputStream, int unused, int width, int height, float scale)
	{
		byte[] data = XStreams.bytesLoadFromStream(inputStream);
		if (data == null) return null;

		return resampleBitmapFromBuffer(data, unused, width, height, scale);
	}

	public static Bitmap resampleBitmapFromUri(Context context, Uri uri, int unused, int width, int height, float scale)
	{
		try
		{
			InputStream inputStream = context.getContentResolver().openInputStream(uri);
			try
			{
				return resampleBitmapFromStream(inputStream, unused, width, height, scale);
			}
			finally
			{
				inputStream.close();
			}
		}
		catch (Exception e)
		{
			Log.w("APP", "XBitmap.resampleBitmapFromUri: " + uri, e);
		}
		return null;
	}

	public static Bitmap resampleBitmapFromBuffer(byte[] data, int unused, int width, int height, float scale)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int srcWidth = options.outWidth;
		int srcHeight = options.outHeight;
		if (srcWidth <= 0 || srcHeight <= 0) return null;

		// the factor that fits both given sides, never above 1
		float fit = 1f;
		if (width > 0) fit = Math.min(fit, width * scale / srcWidth);
		if (height > 0) fit = Math.min(fit, height * scale / srcHeight);
		int dstWidth = Math.max(1, Math.round(srcWidth * fit));
		int dstHeight = Math.max(1, Math.round(srcHeight * fit));

		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (srcWidth / (options.inSampleSize * 2) >= dstWidth && srcHeight / (options.inSampleSize * 2) >= dstHeight)
		{
			options.inSampleSize *= 2;
		}

		Bitmap sampled = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (sampled == null || (sampled.getWidth() == dstWidth && sampled.getHeight() == dstHeight)) return sampled;

		Bitmap output = Bitmap.createScaledBitmap(sampled, dstWidth, dstHeight, true);
		if (output != sampled) sampled.recycle();
		return output;
	}

	/**
	 * Only samples: the largest power-of-two inSampleSize that keeps the width at least width, so
	 * the result is between width and twice width wide (or the original when it is narrower).
	 * A width of 0 gives the original size.
	 */
	public static Bitmap decodeSampledBitmapFromUri(Context context, Uri uri, int width)
	{
		try
		{
			InputStream inputStream = context.getContentResolver().openInputStream(uri);
			byte[] data;
			try
			{
				data = XStreams.bytesLoadFromStream(inputStream);
			}
			finally
			{
				inputStream.close();
			}
			if (data == null) return null;

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) return null;

			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			while (width > 0 && options.outWidth / (options.inSampleSize * 2) >= width)
			{
				options.inSampleSize *= 2;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
		catch (Exception e)
		{
			Log.w("APP", "XBitmap.decodeSampledBitmapFromUri: " + uri, e);
		}
		return null;
	}

	/**
	 * Measures the view exactly at width x height, lays it out there and draws it into a new
	 * bitmap of that size; the view needs no parent or window.
	 */
	public static Bitmap loadBitmapFromView(View view, int width, int height)
	{
		view.measure(
			View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Draws the bitmap turned clockwise by degrees about the centre of a new newWidth x newHeight
	 * bitmap; for 90 or 270 pass the sides swapped.
	 */
	public static Bitmap rotate(Bitmap bitmap, int newWidth, int newHeight, int degrees)
	{
		Bitmap output = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.translate(newWidth / 2f, newHeight / 2f);
		canvas.rotate(degrees);
		canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, new Paint(Paint.FILTER_BITMAP_FLAG));
		return output;
	}
}
