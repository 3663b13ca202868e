/*
 * Application class that initializes AppData with the application context when the process starts.
 */
package hr.zenrevia.sf;

import androidx.multidex.MultiDexApplication;

import hr.zenrevia.sf.symposium.AppData;

public class App extends MultiDexApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		AppData.init(getApplicationContext(), null);
	}

}
