package hr.talravo.xspark.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import hr.talravo.xlib.XDateTime;

import java.text.DateFormat;
import java.util.Date;

/**
 * Time preference persisted as the string from XDateTime.timeToString. The time field holds the
 * parsed value that the dialog shows and edits.
 */
public class XTimePreference extends DialogPreference implements IXPreference
{
  public Date time = new Date();

  public XTimePreference(Context context, AttributeSet attrs)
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
    // parse string into time
    Date t = XDateTime.stringToTime(value.toString(), time);

    // return time formated to short format
    return DateFormat.getTimeInstance(DateFormat.SHORT).format(t);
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
    // reset current time
    time = new Date();

    // parse or get current time for string
    String value = null;
    // When restoring with no default, the current time string is the fallback for a missing
    // persisted value. When not restoring, defaultValue must be non-null.
    if(restoreValue)
    {
      value = (defaultValue == null) ?
        getPersistedString(XDateTime.timeToString(time)) :
        getPersistedString(defaultValue.toString());
    }else {
      value = defaultValue.toString();
    }

    // parse string into time
    time = XDateTime.stringToTime(value, time);
  }

  /**
   * Save time as string value
   *
   * @param value
   */
  public void persistStringValue(String value)
  {
    persistString(value);
  }
}
