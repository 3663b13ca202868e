package hr.talravo.xspark.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import hr.talravo.xlib.XDateTime;

import java.text.DateFormat;
import java.util.Date;

/**
 * Date preference persisted as the string from XDateTime.dateToString. The date field holds the
 * parsed value that the dialog shows and edits.
 */
public class XDatePreference extends DialogPreference implements IXPreference
{
  public Date date = new Date();

  public XDatePreference (Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  /**
   * Implementation of {@link IXPreference}
   *
   * @param value
   * @return
   */
  @Override
  public String formatSummary(Object value)
  {
    // parse string into date
    Date d = XDateTime.stringToDate(value.toString(), date);

    // return date formated to default format
    return DateFormat.getDateInstance().format(d);
  }


  /**
   * The XML default value is read as a string.
   */
  @Override
  protected Object onGetDefaultValue(TypedArray a, int index)
  {
    return a.getString(index);
  }

  @Override
  protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
  {
    // reset current date
    date = new Date();

    // parse or get current date for string
    String value = null;
    // When restoring with no default, today's date string is the fallback for a missing persisted
    // value. When not restoring, defaultValue must be non-null.
    if(restoreValue)
    {
      value = (defaultValue == null) ?
        getPersistedString(XDateTime.dateToString(date)) :
        getPersistedString(defaultValue.toString());
    }else {
      value = defaultValue.toString();
    }

    // parse string into date
    date = XDateTime.stringToDate(value, date);
  }

  /**
   * Save date as string value
   *
   * @param value
   */
  public void persistStringValue(String value)
  {
    persistString(value);
  }
}
