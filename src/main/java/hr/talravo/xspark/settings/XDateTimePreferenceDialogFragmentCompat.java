/*
 * Shows a combined date and time dialog for an XDateTimePreference, built from the spark_datetime
 * layout. The date_picker and time_picker views are kept in fields, and these fields are set only
 * in onCreateDialogView, which must run before binding. onBindDialogView copies the preference's
 * date into both pickers. onDialogClosed joins the pickers into one Date, converts it with
 * XDateTime.dateTimeToString, and keeps it only after callChangeListener approves. findPreference
 * ignores the key and returns the dialog's own preference.
 */
package hr.talravo.xspark.settings;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import hr.talravo.xlib.XDateTime;
import hr.talravo.xspark.R;

import java.util.Date;
import java.util.GregorianCalendar;

public class XDateTimePreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat
  implements DialogPreference.TargetFragment
{
  DatePicker datePicker = null;
  TimePicker timePicker = null;

  @Override
  protected View onCreateDialogView(Context context)
  {
    View view = View.inflate(context, R.layout.spark_datetime, null);
    datePicker = view.findViewById(R.id.date_picker);
    timePicker = view.findViewById(R.id.time_picker);
    return view;
  }

  @Override
  protected void onBindDialogView(View view)
  {
    super.onBindDialogView(view);

    // 24h flag
    timePicker.setIs24HourView(true);

    XDateTimePreference pref = (XDateTimePreference)getPreference();
    timePicker.setCurrentHour(pref.date.getHours());
    timePicker.setCurrentMinute(pref.date.getMinutes());

    // Date.getYear counts from 1900 and is shifted back before updateDate. getMonth is zero-based,
    // matching DatePicker.
    int year = pref.date.getYear() + 1900;
    int month = pref.date.getMonth();
    int day = pref.date.getDate();
    datePicker.updateDate(year, month, day);
  }

  @Override
  public void onDialogClosed(boolean positiveResult)
  {
    if(positiveResult)
    {
      // Seconds are zeroed. pref.date takes the new value only if the listener below accepts it.
      XDateTimePreference pref = (XDateTimePreference)getPreference();

      // update datetime and save pref
      Date date = new GregorianCalendar(
        datePicker.getYear(), datePicker.getMonth(),
        datePicker.getDayOfMonth(),
        timePicker.getCurrentHour(),
        timePicker.getCurrentMinute(), 0
      ).getTime();

      // The listeners receive this string rather than the Date. When XSettingsActivity's summary
      // listener is attached, it hands the string to formatSummary, which parses it back with
      // stringToDateTime.
      String value = XDateTime.dateTimeToString(date);
      if (pref.callChangeListener(value))
      {
        pref.date = date;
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
