package hr.talravo.xspark.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import hr.talravo.xspark.R;
import hr.talravo.xspark.XActivity;

/**
 * Hosts a preference fragment built from the subclass's XML. Each nested screen opens in a new
 * instance of the same activity class, with the screen key passed in the "key" extra.
 */
public abstract class XSettingsActivity extends XActivity
  implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback
{
  /**
   * Return preferences XML
   *
   * @return id
   */
  public abstract int preferencesXmlId();

  /**
   * Allow to do additional work
   *
   * @param fragment
   * @param key
   */
  public void initPreferences(PreferencesFragment fragment, String key) {}

  /**
   * Sets up the toolbar and the preferences fragment.
   *
   * @param savedInstanceState
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.spark_activity_settings);
    Toolbar toolbar = findViewById(R.id.preferences_toolbar);
    setSupportActionBar(toolbar);

    // show up button at toolbar
    ActionBar ab = getSupportActionBar();
    if (ab != null)
    {
      ab.setDisplayHomeAsUpEnabled(true);
    }

    // After recreation the fragment manager restores the existing fragment. Adding another here
    // would stack a second copy.
    if (savedInstanceState != null)
    {
      return;
    }

    // the fragment with preferences
    Fragment fragment = new PreferencesFragment();

    // check for the position of preference (nested or root)
    String pref_pos = getIntent().getStringExtra(KEY);
    // A key makes the fragment start at that nested screen. Without one, the whole XML is shown.
    if(pref_pos != null)
    {
      Bundle args = new Bundle();
      args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, pref_pos);
      fragment.setArguments(args);
    }

    // open
    FragmentManager m = getSupportFragmentManager();

    FragmentTransaction tran = m.beginTransaction();
    tran.add(R.id.preferences, fragment, null);
    tran.commit();
  }

  /**
   * Opens a nested preference screen
   *
   * @param caller
   * @param pref
   * @return
   */
  @Override
  public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref)
  {
    // open nested screen in a new activity of the same type
    Intent i = new Intent(this, getClass());
    // onCreate reads this extra back as the fragment's root key.
    i.putExtra(KEY, pref.getKey());
    startActivity(i);
    return true;
  }

  /**
   * Handle up navigation
   *
   * @param item
   * @return
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // The toolbar up arrow behaves like back, closing this screen.
    if (item.getItemId() == android.R.id.home)
    {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  //region summary
  // Binds a preference's summary to its value. More specifically, when the
  // preference's value is changed, its summary (line of text below the
  // preference title) is updated to reflect the value. The summary is also
  // immediately updated upon calling this method. The exact display format is
  // dependent on the type of preference.
  protected static void bindPreferenceSummaryToValue(Preference preference)
  {
    // Set the listener to watch for value changes.
    preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

    // Trigger the listener immediately with the preference's
    // current value.
    sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
      PreferenceManager
        .getDefaultSharedPreferences(preference.getContext())
        .getString(preference.getKey(), ""));
  }

  /**
   * A preference value change listener that updates the preference's summary
   * to reflect its new value.
   */
  private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener =
    new Preference.OnPreferenceChangeListener()
    {
      // Shared by every bound preference. It only updates the summary and replaces any change
      // listener set earlier.
      @Override
      public boolean onPreferenceChange(Preference preference, Object value)
      {
        // update summary
        String stringValue = value.toString();

        // list pref
        if (preference instanceof ListPreference)
        {
          // For list preferences, look up the correct display value in
          // the preference's 'entries' list.
          ListPreference listPreference = (ListPreference) preference;
          // An unknown value gives -1 and clears the summary.
          int index = listPreference.findIndexOfValue(stringValue);

          // Set the summary to reflect the new value.
          preference.setSummary(
            index >= 0
              ? listPreference.getEntries()[index]
              : null);
        }else if (preference instanceof IXPreference)
        {
          // is formatable
          String formatedValue = ((IXPreference)preference).formatSummary(value);
          // A null result keeps the current summary. XRadioPreference always returns null.
          if (formatedValue != null) {
            preference.setSummary(formatedValue);
          }
        }else
        {
          // For other preferences, set the summary to the value's
          // simple string representation.
          preference.setSummary(stringValue);
        }
        // Returning true lets the dialogs and the library persist the new value.
        return true;
      }
    };
  //endregion

  //region PreferencesFragment
  public static class PreferencesFragment extends PreferenceFragmentCompat
  {
    /**
     * Tag under which the custom dialogs are shown in the fragment manager.
     */
    private static final String FRAGMENT_DIALOG_TAG = "android.support.v7.preference.PreferenceFragment.DIALOG";
    private String key;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
      // init preferences from Xml
      XSettingsActivity exactActivity = (XSettingsActivity) getActivity();
      // The hosting activity must be an XSettingsActivity, or this cast fails.
      int xml = exactActivity.preferencesXmlId();
      // The root key is kept for the title. Null means the root screen.
      key = rootKey;
      setPreferencesFromResource(xml, rootKey);

      // allow for extra work
      exactActivity.initPreferences(this, rootKey);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
      // change title
      ActionBar ab =   ((AppCompatActivity) getActivity()).getSupportActionBar();
      if(ab != null)
      {
        // The root screen uses the activity title. A nested screen uses its own title, so the key
        // must name a preference in the XML.
        if (key == null) {
          ab.setTitle(getActivity().getTitle());
        } else {
          // set title
          Preference pref = findPreference(key);
          ab.setTitle(pref.getTitle());
        }
      }

      super.onActivityCreated(savedInstanceState);
      // A height of zero hides the dividers between items.
      setDividerHeight(0);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
      DialogFragment f = null;

      // change start dialogs
      if(preference instanceof XDatePreference)
      {
        // The three custom types get their own dialog fragments. Any other type, or a failed
        // creation, falls back to the library dialog.
        f = newFragmentInstance(XDatePreferenceDialogFragmentCompat.class, preference.getKey());
      }else if(preference instanceof XTimePreference)
      {
        f = newFragmentInstance(XTimePreferenceDialogFragmentCompat.class, preference.getKey());
      }else if(preference instanceof XDateTimePreference)
      {
        f = newFragmentInstance(XDateTimePreferenceDialogFragmentCompat.class, preference.getKey());
      }

      // use provided or start standard
      if(f != null)
      {
        // The dialog looks up its preference through the target fragment, using the "key"
        // argument.
        f.setTargetFragment(this, 0);
        f.show(getFragmentManager(), FRAGMENT_DIALOG_TAG);
      }else
      {
        super.onDisplayPreferenceDialog(preference);
      }
    }

    public DialogFragment newFragmentInstance(Class<? extends PreferenceDialogFragmentCompat> clazz, String key)
    {
      try {
        // The class needs a public no-argument constructor. On failure the error is logged and
        // null is returned.
        DialogFragment fragment = clazz.newInstance();
        Bundle b = new Bundle(1);
        // PreferenceDialogFragmentCompat reads the preference key from this argument.
        b.putString("key", key);
        fragment.setArguments(b);
        return fragment;
      }catch (Exception ex)
      {
        Log.e("xspark", "newFragmentInstance", ex);
        return null;
      }
    }

  }
  //endregion

  private static final String KEY = "key";
}
