/*
 * Shows a 24-hour TimePicker dialog for an XTimePreference. onCreateDialogView builds the picker
 * into a field, onBindDialogView fills it from the preference's time, and onDialogClosed writes
 * the picked hour and minute back. The new value goes through callChangeListener as the string
 * from XDateTime.timeToString and is persisted only when accepted. findPreference returns the
 * dialog's own preference for any key.
 */
package hr.talravo.xspark.settings;

import android.content.Context;
import android.view.View;
import android.widget.TimePicker;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import hr.talravo.xlib.XDateTime;

import java.util.Date;

public class XTimePreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat
  implements DialogPreference.TargetFragment
{
  TimePicker timePicker = null;

  @Override
  protected View onCreateDialogView(Context context)
  {
    timePicker = new TimePicker(context);
    return timePicker;
  }

  @Override
  protected void onBindDialogView(View view)
  {
    super.onBindDialogView(view);
    timePicker.setIs24HourView(true);
    XTimePreference pref = (XTimePreference)getPreference();
    timePicker.setCurrentHour(pref.time.getHours());
    timePicker.setCurrentMinute(pref.time.getMinutes());
  }

  @Override
  public void onDialogClosed(boolean positiveResult)
  {
    if(positiveResult)
    {
      // A copy of pref.time is changed, so its date part and seconds stay. pref.time takes it
      // only if the listener accepts the new time.
      XTimePreference pref = (XTimePreference)getPreference();

      // update time and save pref
      Date time = (Date) pref.time.clone();
      // Date.setHours takes 0 to 23, the same range the picker reports. A pick of 14:05 gives hour
      // 14 and minute 5.
      time.setHours(timePicker.getCurrentHour());
      time.setMinutes(timePicker.getCurrentMinute());
      String value = XDateTime.timeToString(time);
      if (pref.callChangeListener(value))
      {
        pref.time = time;
        pref.persistStringValue(value);
      }
    }
  }

  //
  // Implementation of TargetFragment
  //
  @Override
  public Preference findPreference(CharSequence key)
  {
    return getPreference();
  }
}
