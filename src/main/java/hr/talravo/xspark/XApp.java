/*
 * Holds the process-wide application context and XDevice; setIfNull installs the first instance
 * only, and static context() reads it, so it must be set before XActivity.newActivity or the
 * no-argument XAppPreferences calls.
 */
package hr.talravo.xspark;

import android.content.Context;

public class XApp implements IXDevice {
	/**
	 * volatile so the unsynchronized read in context() sees the instance set under the lock.
	 */
	public static volatile XApp instance = null;
	public static synchronized void setIfNull(XApp newInstance) {
		if (newInstance == null)
			throw new IllegalArgumentException("newInstance must not be null.");

		// Later instances are ignored, keeping the first one registered.
		if (instance == null)
			instance = newInstance;
	}

	public static Context context() { return instance.context; }
	public final Context context;
	public final XDevice device;
	public XApp(Context appContext) {
		// Keeps the application context rather than the passed context, while the device is built
		// from the passed one.
		context = appContext.getApplicationContext();
		device = new XDevice(appContext);
	}

	@Override
	public XDevice device() { return device; }
}
