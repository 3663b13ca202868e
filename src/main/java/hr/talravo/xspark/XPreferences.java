package hr.talravo.xspark;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * General class for storage of application or activity state.
 * Saves various values in shared preferences with optional prefixs.
 * Descendants should specify which variables and how they should be stored.
 *
 */
public abstract class XPreferences {
    /**
     * Prefix used for preferences data keys.
     * It is used to distinct data of many objects having the same type.
     */
    protected String prefix = "";

    /**
     * Default constructor
     * Sets prefix to "".
     */
    public XPreferences() { }

    /**
     * Constructor with prefix.
     * @param prefix - prefix of variables used in preferences.
     */
    public XPreferences(String prefix) {
        this.prefix = prefix;
    }

    ///// preference actions /////

    /**
     * Saves values to preferences.
     * Creates Editor, invokes doSave(Editor) and applies editor to preferences.
     * @param prefs - preferences used for storing values.
     */
    protected void save(SharedPreferences prefs) {
        // A null prefs does nothing. Any exception from doSave or the editor is logged and
        // dropped, so a failed save leaves the stored values unchanged.
        if (prefs != null) {
            try {
                SharedPreferences.Editor editor = prefs.edit();
                doSave(editor);
                // apply() commits to memory at once and writes to disk in the background, so save
                // returns before the file is written.
                editor.apply();
            }
            catch (Exception e) {
                Log.e("xspark", "XPreferences.save", e);
            }
        }
    }

    /**
     * Loads values from preferences.
     * @param prefs - preferences used for loading values.
     */
    protected void load(SharedPreferences prefs) {
        if (prefs != null) {
            try {
                // Exceptions thrown partway through doLoad are logged. Values read before the
                // failure keep their loaded state, and the rest keep whatever they held before.
                doLoad(prefs);
            }
            catch (Exception e) {
                Log.e("xspark", "XPreferences.load", e);
            }
        }
    }

    ///// preference item actions /////

    /**
     * Saves current values to activity preferences.
     * Invokes save(SharedPreferences).
     * @param activity - activity in which preferences are read or written.
     */
    public void saveActivity(Activity activity) {
        try {
            // getPreferences gives a file private to this activity class, separate from the
            // application preferences used by saveApp and loadApp.
            SharedPreferences prefs = activity.getPreferences(Activity.MODE_PRIVATE);
            save(prefs);
        }
        catch (Exception e) {
            Log.e("xspark", "XPreferences.saveActivity", e);
        }
    }

    /**
     * Loads values from activity to current application.
     * Sets values to default values and then invokes load.
     * @param activity - activity in which preferences are read or written.
     */
    public void loadActivity(Activity activity) {
        try {
            // Defaults are set before reading, so any key missing from the preferences keeps its
            // default value.
            loadDefaults();
            SharedPreferences prefs = activity.getPreferences(Activity.MODE_PRIVATE);
            load(prefs);
        }
        catch (Exception e) {
            Log.e("xspark", "XPreferences.loadActivity", e);
        }
    }

    /**
     * Saves current values to application preferences.
     * Invokes save(SharedPreferences).
     */
    public void saveApp(Context context) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            save(prefs);
        }
        catch (Exception e) {
            Log.e("xspark", "XPreferences.saveApp", e);
        }
    }

    /**
     * Loads values from application to current application.
     * Sets values to default values and then invokes doLoad.
     */
    public void loadApp(Context context) {
        try {
            // Defaults are set first so that keys absent from the default shared preferences keep
            // their default values.
            loadDefaults();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // This calls doLoad directly, so a doLoad exception is caught and logged by this
            // method's handler.
            doLoad(prefs);
        }
        catch (Exception e) {
            Log.e("xspark", "XPreferences.loadApp", e);
        }
    }

    /**
     * Saves current values to application preferences.
     * Invokes save(SharedPreferences).
     */
    public void saveApp() {
        saveApp(XApp.context());
    }

    /**
     * Loads values from application to current application.
     * Sets values to default values and then invokes doLoad.
     */
    public void loadApp() {
        loadApp(XApp.context());
    }

    ///// abstract methods /////

    /**
     * Override to save values to preferences.
     * @param editor - editor the values are written to.
     */
    protected abstract void doSave(SharedPreferences.Editor editor);

    /**
     * Override to load values from preferences.
     * @param prefs - preferences the values are read from.
     */
    protected abstract void doLoad(SharedPreferences prefs);

    /**
     * Override to set values to their default values.
     */
    public abstract void loadDefaults();

}
