/*
 * Shows a DatePicker dialog for an XDatePreference. onCreateDialogView stores the picker in a
 * field, onBindDialogView sets the picker from the preference's date, and onDialogClosed reads it
 * back, so both later callbacks depend on onCreateDialogView having run first. The value is passed
 * as the XDateTime.dateToString string, which is what XDatePreference persists and parses.
 * findPreference returns the dialog's own preference whatever key is asked.
 */
package hr.talravo.xspark.settings;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import hr.talravo.xlib.XDateTime;

import java.util.Date;
import java.util.GregorianCalendar;

public class XDatePreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat
  implements DialogPreference.TargetFragment
{
  DatePicker datePicker = null;

  @Override
  protected View onCreateDialogView(Context context)
  {
    datePicker = new DatePicker(context);
    return datePicker;
  }

  @Override
  protected void onBindDialogView(View view)
  {
    super.onBindDialogView(view);
    XDatePreference pref = (XDatePreference)getPreference();
    // Date.getYear counts years from 1900, so 1900 is added before updateDate. getMonth is already
    // zero-based, as DatePicker expects, so it needs no offset.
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
      // The picked day is stored at midnight. pref.date takes it only if the listener below
      // accepts the value.
      XDatePreference pref = (XDatePreference)getPreference();

      // update date and save pref
      Date date = new GregorianCalendar(
        datePicker.getYear(), datePicker.getMonth(),
        datePicker.getDayOfMonth(), 0, 0, 0).getTime();
      String value = XDateTime.dateToString(date);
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
