/*
 * Shows a bitmap from a DataResolver in an ImageView that is held weakly. A load can be
 * synchronous or run through an AsyncTask. The bitmap can come back as a return value, through the
 * BitmapCallback this object registers, or both, and every path ends in updateBitmap. The view's
 * scale type is saved before a placeholder replaces it and is restored when a bitmap arrives.
 */
package hr.talravo.xspark.provider;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import hr.talravo.xspark.R;

import java.lang.ref.WeakReference;

public class ImageViewDataLoader implements DataResolver.Callbackable, DataResolver.BitmapCallback {
	
	/**
	 * When true, a loading drawable with CENTER_INSIDE is shown until a bitmap arrives.
	 */
	protected boolean placeholder = false;
	
	protected WeakReference<ImageView> view;
	protected WeakReference<DataResolver.BitmapCallback> callback;
	
	/**
	 * Scale type restored on the view when a bitmap is set; it is read from the view before any
	 * placeholder changes it.
	 */
	protected ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_START;
	
	protected DataResolver resolver;
	protected LoadTask request;
	
	/**
	 * A width or height of 0 asks the resolver for the original size.
	 */
	protected int width = 0;
	protected int height = 0;
	
	
	private class LoadTask extends AsyncTask<String, Integer, Boolean> {
		
		Bitmap bmp;
		String key;
		int width;
		int height;
		WeakReference<DataResolver.BitmapCallback> callback;

		
		/**
		 * model, options and factor are accepted here, but doInBackground passes "", "" and 1.0f
		 * instead.
		 */
		public LoadTask(String key, String model, String options, int width, int height, float factor, WeakReference<DataResolver.BitmapCallback> callback) {
			this.key = key;
			this.width = width;
			this.height = height;
			this.callback = callback;
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			// Runs off the UI thread. Any exception ends the task with false and leaves bmp null.
			try {
				bmp = resolver.getBitmapAsync(key, "", "", width, height, 1.0f, callback);
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread, and only if the task was not cancelled, so a cancelled
			// request never sets its bitmap.
			if (bmp != null) {
				updateBitmap(key, bmp);
			}
		}
	}
	
	
	public ImageViewDataLoader(ImageView view, DataResolver resolver) {
		rebind(view, resolver);
	}
	
	
	public ImageViewDataLoader usePlaceholder() {
		this.placeholder = true;
		return this;
	}
	
	public ImageViewDataLoader fullSize() {
		this.width = 0;
		this.height = 0;
		return this;
	}
	
	
	/**
	 * Cancels the pending task so a bitmap requested for the old view is not shown in the new one.
	 */
	public void rebind(ImageView view, DataResolver resolver) {
		this.view = new WeakReference<ImageView>(view);
		this.resolver = resolver;
		if (request != null) {
			request.cancel(true);
		}
	}
	
	
	public ImageViewDataLoader autoSize() {
		ImageView imageView = view.get();
		if (imageView == null) {
			width = 0;
			height = 0;
		} else {
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			// Layout params use negative values for match_parent and wrap_content; these become 0,
			// which means original size.
			width = params.width;
			height = params.height;
			// reset fixed sizes to 0 for original size
			if (width < 0) { width = 0; }
			if (height < 0) { height = 0; }
		}
		return this;
	}
	
	
	public ImageViewDataLoader size(int width, int height) {
		this.width = width;
		this.height = height;
		return this;
	}
	
	// synchronous
	public ImageViewDataLoader load(String key) {
		ImageView imageView = view.get();
		// An empty key or a collected view does nothing.
		if (!key.equals("") && imageView != null) {
			this.callback = new WeakReference<DataResolver.BitmapCallback>(this);
			// Taken before the call, as the callback may already come during it.
			scaleType = imageView.getScaleType();
			Bitmap bmp = resolver.getBitmap(key, "", "", width, height, 1.0f, callback);

			// A bitmap returned here is applied directly, even if the callback already delivered
			// one during the call.
			if (bmp != null) {
				updateBitmap(key, bmp);
			} else if (placeholder) {
				// problem may not work because requestLayout?
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setImageResource(R.drawable.loading_stars);
			}
		}
		
		return this;
	}
	
	
	// asynchronous
	public ImageViewDataLoader loadAsync(String key) {
		ImageView imageView = view.get();
		if (!key.equals("") && imageView != null) {
			if (request != null) {
				// cancel any previous request
				request.cancel(true);
			} else {
				// make async process fail-safe
				scaleType = imageView.getScaleType();
			}
			if (placeholder) {
				// problem may not work because requestLayout?
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setImageResource(R.drawable.loading_stars);
			}
		
			// A fresh weak reference for each request; clearCallback clears only the most recent
			// one.
			callback = new WeakReference<DataResolver.BitmapCallback>(this);
			request = new LoadTask(key, "", "", width, height, 1.0f, callback);
			request.execute();
		}
		return this;
	}
	
	

	@Override
	public void clearCallback() {
		// Once cleared, the DataResolvers helpers see a null target and skip delivery to this
		// loader.
		if (callback != null) { callback.clear(); }
	}


	@Override
	public void updateBitmap(String location, Bitmap bitmap) {
		// A null result leaves the current image or placeholder in place.
		if (bitmap == null) { return; }
		
		ImageView imageView = view.get();
		if (imageView != null) {
			// Restores the scale type saved before the load, undoing the placeholder's
			// CENTER_INSIDE.
			imageView.setScaleType(scaleType);
			imageView.setImageBitmap(bitmap);
			// Asks for a new layout, since the bitmap's size may differ from the previous image.
			imageView.requestLayout();
		}
	}

	
}
