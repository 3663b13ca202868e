/*
 * Acts as one DataResolver that forwards each request to the first registered resolver whose
 * canResolve accepts the location. When none accepts it, getters return null, and getFile instead
 * reports a null file through the callback. The static helpers deliver a result or a null through
 * a weak callback reference, skipping delivery when the reference or its target is null.
 */
package hr.talravo.xspark.provider;

import android.graphics.Bitmap;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DataResolvers implements DataResolver {

	
	/**
	 * Location prefixes; FilesLoader uses appSource to recognise entries it does not need to load.
	 */
	public final static String httpSource = "http://";
	public final static String httpsSource = "https://";
	public final static String appSource = "app://";
	public final static String gsSource = "gs://";
	public final static String queSource = "que://";
	
	
	/**
	 * Registration order sets priority, because the first resolver that accepts a location wins.
	 */
	protected List<DataResolver> resolvers = new ArrayList<DataResolver>();
	
	
	/**
	 * Duplicates are not checked, so one resolver can be added twice.
	 */
	public void registerResolver(DataResolver resolver) {
		resolvers.add(resolver);
	}
	

	@Override
	public boolean canResolve(String location) {
		// Returns true when any registered resolver accepts the location; with no resolvers it
		// returns false.
		for (DataResolver resolver : resolvers) {
			if (resolver.canResolve(location)) {
				return true;
			}
		}
		return false;
	}

	
	
	@Override
	public byte[] getBytes(String location, String scope, String auth, WeakReference<BytesCallback> callback) {
		byte[] bytes = null;
		
		// Stops at the first match even if that resolver returns null; later resolvers are not
		// tried.
		for (DataResolver resolver : resolvers) {
			if (resolver.canResolve(location)) {
				bytes = resolver.getBytes(location, scope, auth, callback);
				break;
			}
		}
		
		return bytes;
	}
	
	
	@Override
	public String getString(String location, String scope, String auth, WeakReference<StringCallback> callback) {
		String string = null;
		
		for (DataResolver resolver : resolvers) {
			if (resolver.canResolve(location)) {
				string = resolver.getString(location, scope, auth, callback);
				break;
			}
		}
		
		return string;
	}
	
	
	@Override
	public InputStream getStream(String location, String scope, String auth, WeakReference<StreamCallback> callback) {
		InputStream stream = null;
		
		for (DataResolver resolver : resolvers) {
			if (resolver.canResolve(location)) {
				stream = resolver.getStream(location, scope, auth, callback);
				break;
			}
		}
		
		return stream;
	}
	
	
	@Override
	public void getFile(String location, String scope, String auth, WeakReference<FileCallback> callback) {
		// Records whether any resolver took the request, because getFile has no return value to
		// signal failure.
		boolean process = false;
		
		for (DataResolver resolver : resolvers) {
			if (resolver.canResolve(location)) {
				resolver.getFile(location, scope, auth, callback);
				process = true;
				break;
			}
		}
		
		if (!process) {
			// Gives the caller a null file so a waiting FileCallback, such as FilesLoader, still
			// gets a reply.
			nullFileCallback(location, callback);
		}
	}

	
	@Override
	public Bitmap getBitmap(String location, String model, String options, int desiredWidth, int desiredHeight, float factor, WeakReference<BitmapCallback> callback) {
		Bitmap bitmap = null;
		
		for (DataResolver resolver : resolvers) {
			if (resolver.canResolve(location)) {
				bitmap = resolver.getBitmap(location, model, options, desiredWidth, desiredHeight, factor, callback);
				break;
			}
		}
		
		return bitmap;
	}
	
	
	// it makes sense to override this for each resolver
	@Override
	public Bitmap getBitmapAsync(String location, String model, String options, int desiredWidth, int desiredHeight, float factor, WeakReference<BitmapCallback> callback) {
		// Calls each resolver's getBitmap, not its getBitmapAsync, so an accepting resolver's
		// async variant is not reached through this composite.
		return getBitmap(location, model, options, desiredWidth, desiredHeight, factor, callback);
	}
	
	
	
	
	
	// callback utilities
	public static void nullBytesCallback(String location, WeakReference<BytesCallback> callback) {
		if (callback != null) {
			BytesCallback cb = callback.get();
			if (cb != null) {
				cb.updateBytes(location, null);
			}
		}
	}
	
	public static void nullStringCallback(String location, WeakReference<StringCallback> callback) {
		if (callback != null) {
			StringCallback cb = callback.get();
			if (cb != null) {
				cb.updateString(location, null);
			}
		}
	}
	
	public static void nullStreamCallback(String location, WeakReference<StreamCallback> callback) {
		if (callback != null) {
			StreamCallback cb = callback.get();
			if (cb != null) {
				cb.updateStream(location, null);
			}
		}
	}
	
	public static void nullFileCallback(String location, WeakReference<FileCallback> callback) {
		if (callback != null) {
			FileCallback cb = callback.get();
			if (cb != null) {
				cb.updateFile(location, null);
			}
		}
	}
	
	public static void nullBitmapCallback(String location, WeakReference<BitmapCallback> callback) {
		if (callback != null) {
			BitmapCallback cb = callback.get();
			if (cb != null) {
				cb.updateBitmap(location, null);
			}
		}
	}
	
	
	/**
	 * The value is passed on unchanged, so a null still reaches the callback, just as in
	 * nullBytesCallback.
	 */
	public static void bytesCallback(String location, byte[] bytes, WeakReference<BytesCallback> callback) {
		if (callback != null) {
			BytesCallback cb = callback.get();
			if (cb != null) {
				cb.updateBytes(location, bytes);
			}
		}
	}
	
	public static void stringCallback(String location, String string, WeakReference<StringCallback> callback) {
		if (callback != null) {
			StringCallback cb = callback.get();
			if (cb != null) {
				cb.updateString(location, string);
			}
		}
	}
	
	public static void streamCallback(String location, InputStream stream, WeakReference<StreamCallback> callback) {
		if (callback != null) {
			StreamCallback cb = callback.get();
			if (cb != null) {
				cb.updateStream(location, stream);
			}
		}
	}
	
	public static void fileCallback(String location, File file, WeakReference<FileCallback> callback) {
		if (callback != null) {
			FileCallback cb = callback.get();
			if (cb != null) { 
				cb.updateFile(location, file);
			}
		}
	}
	
	public static void bitmapCallback(String location, Bitmap bitmap, WeakReference<BitmapCallback> callback) {
		if (callback != null) {
			BitmapCallback cb = callback.get();
			if (cb != null) {
				cb.updateBitmap(location, bitmap);
			}
		}
	}
	
}
