/*
 * Gives activities an XDevice, built in onCreate and returned by device(), and offers static
 * helpers for the app cache directory, toasts, and intents that open activities, web pages,
 * sharing, the app store and map routes. Each launcher wraps startActivity in a try block: a
 * failure is logged under the "xspark" tag and the caller's error text is shown as a long toast,
 * while the catch blocks of newActivity and openApplication only log. Overloads without an error
 * text pass a built-in message. newActivity reads XApp.context(), so XApp.instance has to be set
 * before it is called.
 */
package hr.talravo.xspark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class XActivity extends AppCompatActivity implements IXDevice {
	/**
	 * Null until onCreate runs, so a subclass reading it before calling super.onCreate sees null.
	 */
	protected XDevice device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		device = new XDevice(this);
	}

	@Override
	public XDevice device() { return device; }

	/**
	 * Copies a raw resource into the cache directory under filename, overwriting any existing
	 * file, and returns that File, or null when an IOException occurs.
	 */
	@Nullable
	public static File cachedFileFromResource(Context context, int resId, String filename)
	{
		File file = null;
		OutputStream out = null;
		InputStream in = null;
		try {
			file = new File(context.getCacheDir() + File.separator + filename);
			in = context.getResources().openRawResource(resId);
			out = new FileOutputStream(file);

			// Copies in 1024-byte chunks; the loop ends when read returns 0 or -1, since the test
			// is greater than zero.
			byte[] buff = new byte[1024];
			int len;
			while ((len = in.read(buff)) > 0) {
				out.write(buff, 0, len);
			}
			// Each stream is closed and nulled on success so the finally block does not close it
			// again; an IOException from these closes still reaches the catch and makes the result
			// null.
			out.close(); out = null;
			in.close(); in = null;
		}
		catch (IOException e) {
			file = null;
			Log.w("xspark", "XActivity.cachedFileFromResource", e);
		}
		finally {
			// Cleanup errors are swallowed so they cannot replace the result already decided
			// above.
			try { if (out != null) out.close(); if (in != null) in.close(); } catch (IOException e) { }
		}
		return file;
	}

	/**
	 * Only builds the path; nothing checks whether the file exists.
	 */
	public static File cachedFile(Context context, String filename) {
		return new File(context.getCacheDir() + File.separator + filename);
	}

	public static void deleteCachedFile(Context context, String filename) {
		File file = new File(context.getCacheDir() + File.separator + filename);
		// The boolean from delete is ignored, so a missing file is silently a no-op.
		file.delete();
	}

	/**
	 * Deletes only direct children of the cache directory; File.delete fails on a non-empty
	 * directory, so such a directory and its contents stay.
	 */
	public static void deleteCachedFiles(Context context) {
		File[] cachedFiles = context.getCacheDir().listFiles();
		for (File file : cachedFiles) {
			file.delete();
		}
	}

	/**
	 * Returns true when the parent directory already exists or mkdirs created it, false when
	 * creation fails or an exception is caught.
	 */
	public static boolean createFilePath(File file) {
		// check if the file path already exists
		// create any parent directories as needed
		boolean bCreated = false;
		try {
			File parent = file.getParentFile();
			if (parent.exists()) {
				bCreated = true;
			}
			else {
				bCreated = parent.mkdirs();
			}
		}
		catch (Exception ex) {
			Log.w("APP", "createFilePath: ", ex);
		}
		return bCreated;
	}

	public static void showToast(Context context, String text) {
		// Null or empty text shows nothing; any exception from building or showing the toast is
		// logged with Log.wtf instead of propagating.
		if (text != null && !text.equals("")) {
			try {
				Log.w("xspark", "XActivity.showToast " + text);
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				Log.wtf("WTF", "XActivity.showToast", e);
			}
		}
	}

	/**
	 * err_open is shown as a toast when startActivity throws, for example
	 * ActivityNotFoundException for an activity that is not declared in the manifest.
	 */
	public static void openActivity(Context context, Class activityClass, String err_open) {
		try {
			context.startActivity(new Intent(context, activityClass));
		}
		catch (Exception e) {
			Log.w("xspark", "XActivity.openActivity", e);
			showToast(context, err_open);
		}
	}

	public static void openActivity(Context context, Class activityClass) {
		// Builds the default message; for a class named a.b.Main and a non-null context it is the
		// err_start string followed by " a.b.Main".
		String name = activityClass == null ? " activity" : " " + activityClass.getName();
		String err = context == null ? "Unable to start" : context.getString(R.string.err_start);
		openActivity(context, activityClass, err + name);
	}

	public static void openActivity(Context context, Class activityClass, Bundle args, String err_open) {
		try {
			Intent intent = new Intent(context, activityClass);
			intent.putExtras(args);
			context.startActivity(intent);
		}
		catch (Exception e) {
			Log.w("xspark", "XActivity.openActivity", e);
			showToast(context, err_open);
		}
	}

	public static void openActivity(Context context, Class activityClass, Bundle args) {
		String name = activityClass == null ? " activity" : " " + activityClass.getName();
		// Same as the overload without args, except that the null-context fallback reads "Unable
		// to start activity".
		String err = context == null ? "Unable to start activity" : context.getString(R.string.err_start);
		openActivity(context, activityClass, args, err + name);
	}

	/**
	 * Starts from the application context, which needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK also
	 * finishes the activities already in that task, so the new activity becomes its root.
	 */
	public static void newActivity(Class activityClass) {
		try {
			Intent intent = new Intent(XApp.context(), activityClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			XApp.context().startActivity(intent);
		}
		catch (Exception e) {
			Log.w("xspark", "XActivity.newActivity", e);
		}
	}

	public static void newActivity(Class activityClass, Bundle args) {
		try {
			Intent intent = new Intent(XApp.context(), activityClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtras(args);
			XApp.context().startActivity(intent);
		}
		catch (Exception e) {
			Log.w("xspark", "XActivity.newActivity", e);
		}
	}

	public static void openWeb(Context context, String url, String err_open) {
		try {
			// An empty url does nothing; a null url throws inside the try, so the error toast is
			// shown.
			if (!url.equals("")) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		}
		catch (Exception e) {
			Log.w("xspark", "XActivity.openWeb", e);
			showToast(context, err_open);
		}
	}

	public static void openWeb(Context context, String url) {
		openWeb(context, url, "Unable to open web browser");

	}

	/**
	 * Sends plain text with name as subject and data as body through a chooser titled "Share
	 * with"; the share parameter is the error message, not content.
	 */
	public static void openShare(Context context, String name, String data, String share) {
		try {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, name);
			shareIntent.putExtra(Intent.EXTRA_TEXT, data);
			context.startActivity(Intent.createChooser(shareIntent, "Share with"));
		}
		catch (Exception e) {
			Log.w("xspark", "XActivity.openShare", e);
			showToast(context, share);
		}
	}

	public static void openShare(Context context, String name, String data) {
		openShare(context, name, data, "Unable to share " + name);
	}

	public static void openApplication(Context context, String packageName) {
		try {
			// A null launch intent means the package has no launchable activity on this device, so
			// its store page is opened instead.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent != null)
				context.startActivity(intent);
			else
				openMarket(context, packageName);
		}
		catch (Exception e) {
			Log.w("xspark", "XActivity.openApplication", e);
		}
	}

	public static void openMarket(Context context, String packageName, String err_open) {
		try {
			Log.d("xspark", "XActivity.openMarket " + packageName);
			// Market scheme URI with the package as the id query; with no app handling that
			// scheme, startActivity throws and err_open is shown.
			Uri uri = Uri.parse("market://details?id=" + packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
		catch (Exception e) {
			Log.w("xspark", "XActivity.openMarket", e);
			showToast(context, err_open);
		}
	}

	public static void openMarket(Context context, String packageName) {
		openMarket(context, packageName, "Unable to open market application");
	}

	public static void openCurrentMarket(Context context, String err_open) {
		// Opens the store listing of the running app's own package.
		openMarket(context, context.getPackageName(), err_open);
	}

	public static void openCurrentMarket(Context context) {
		openMarket(context, context.getPackageName());
	}

	public static void openDirections(Context context, String address, String err_open) {
		try {
			// Uri.encode keeps spaces and ampersands in the address from breaking the query;
			// setPackage limits the intent to the maps app, so if it is absent startActivity
			// throws and the toast appears.
			Uri uri = Uri.parse("http://maps.google.com/maps?daddr=" + Uri.encode(address) + "&dirflg=w");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setPackage("com.google.android.apps.maps");
			context.startActivity(intent);
		}
		catch (Exception e) {
			Log.w("xspark", "XActivity.openDirections", e);
			showToast(context, err_open);
		}
	}

	public static void openDirections(Context context, String address) {
		openDirections(context, address, "Unable to open Google Maps");
	}

	public static void openRoute(Context context, String from, String to, String err_open) {
		try {
			// Both endpoints are encoded separately as saddr and daddr, with the same package
			// restriction as openDirections.
			Uri uri = Uri.parse("http://maps.google.com/maps?saddr=" + Uri.encode(from) + "&daddr=" + Uri.encode(to) + "&dirflg=w");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setPackage("com.google.android.apps.maps");
			context.startActivity(intent);
		}
		catch (Exception e) {
			Log.w("xspark", "XActivity.openRoute", e);
			showToast(context, err_open);
		}
	}

	public static void openRoute(Context context, String from, String to) {
		openRoute(context, from, to, "Unable to open Google Maps");
	}

	public static void openNavigation(Context context, String address, String err_open) {
		try {
			Uri uri = Uri.parse("google.navigation:q=" + address + "&mode=w");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setPackage("com.google.android.apps.maps");
			context.startActivity(intent);
		}
		catch (Exception e) {
			Log.w("xspark", "XActivity.openNavigation", e);
			showToast(context, err_open);
		}
	}

	public static void openNavigation(Context context, String address) {
		openNavigation(context, address, "Unable to open Google Maps");
	}

	/**
	 * Maps the display rotation constant to degrees; any value outside the four cases leaves the
	 * result at 0.
	 */
	public static int getOrientationInDegrees(Activity activity)
	{
		int degrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_0: degrees = 0; break;
			case Surface.ROTATION_90: degrees = 90; break;
			case Surface.ROTATION_180: degrees = 180; break;
			case Surface.ROTATION_270: degrees = 270; break;
		}
		return degrees;
	}
}
