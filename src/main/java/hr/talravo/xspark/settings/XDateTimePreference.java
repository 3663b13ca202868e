package hr.talravo.xspark.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import hr.talravo.xlib.XDateTime;

import java.text.DateFormat;
import java.util.Date;

/**
 * Date-time preference persisted as the string from XDateTime.dateTimeToString. The date field
 * holds the parsed value that the dialog shows and edits.
 */
public class XDateTimePreference extends DialogPreference implements IXPreference
{
  public Date date = new Date();

  public XDateTimePreference(Context context, AttributeSet attrs)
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
    // parse string into date-time
    Date d = XDateTime.stringToDateTime(value.toString(), date);

    // return datetime formated with long date and short time
    return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(d);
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
    // reset current datetime
    date = new Date();

    // parse or get current datetime for string
    String value = null;
    // When restoring with no default, the current date-time string is the fallback for a missing
    // persisted value. When not restoring, defaultValue must be non-null.
    if(restoreValue)
    {
      value = (defaultValue == null) ?
        getPersistedString(XDateTime.dateTimeToString(date)) :
        getPersistedString(defaultValue.toString());
    }else {
      value = defaultValue.toString();
    }

    // parse string into date-time
    date = XDateTime.stringToDateTime(value, date);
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
