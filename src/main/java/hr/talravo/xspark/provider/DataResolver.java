/*
 * Defines the contract for fetching data by location string. An implementation reports through
 * canResolve whether it handles a location, and each getter may return a result directly and is
 * also given a callback. Callbacks are passed as WeakReference, so holding them does not keep the
 * receiver from being garbage collected.
 */
package hr.talravo.xspark.provider;

import android.graphics.Bitmap;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public interface DataResolver {
	
	/**
	 * Lets a caller, such as the composite DataResolvers, pick an implementation before calling
	 * any getter.
	 */
	public boolean canResolve(String location);
	
	
	public byte[] getBytes(String location, String scope, String auth, WeakReference<BytesCallback> callback);
	public String getString(String location, String scope, String auth, WeakReference<StringCallback> callback);
	public InputStream getStream(String location, String scope, String auth, WeakReference<StreamCallback> callback);
	public void getFile(String location, String scope, String auth, WeakReference<FileCallback> callback);
	public Bitmap getBitmap(String location, String scope, String auth, int width, int height, float scale, WeakReference<BitmapCallback> callback);
	public Bitmap getBitmapAsync(String location, String scope, String auth, int width, int height, float scale, WeakReference<BitmapCallback> callback);
	
	
	
	public interface Callbackable {
		public void clearCallback();
	}
	
	
	/**
	 * Gathers loaders so their callbacks can be cut off together.
	 */
	public static class CallbackCache {
		
		private List<Callbackable> loaders = new ArrayList<Callbackable>();
		
		public void add(Callbackable loader) {
			loaders.add(loader);
		}
		
		public void clear() {
			// Each loader clears its callback first, then the list is emptied, so cleared loaders
			// are no longer held here.
			for (Callbackable loader : loaders) {
				loader.clearCallback();
			}
			loaders.clear();
		}
		
	}
	
	
	public interface BytesCallback {
		public void updateBytes(String location, byte[] bytes);
	}
	
	public interface StringCallback {
		public void updateString(String location, String string);
	}
	
	public interface StreamCallback {
		public void updateStream(String location, InputStream stream);
	}
	
	public interface FileCallback {
		public void updateFile(String location, File file);
	}
	
	public interface BitmapCallback {
		public void updateBitmap(String location, Bitmap bitmap);
	}
	
	
}
