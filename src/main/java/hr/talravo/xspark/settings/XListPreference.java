/*
 * A list preference whose dependents are enabled only while its value equals the dependency_value
 * attribute read from the XPreference styleable.
 */
package hr.talravo.xspark.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import hr.talravo.xspark.R;

public class XListPreference extends ListPreference
{
  String dependencyValue = "";

  public XListPreference(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    // get custom data
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XPreference);
    dependencyValue = a.getString(R.styleable.XPreference_dependency_value);
    a.recycle();
  }

  @Override
  public void setValue(String value) {
    // get current value, save new and notify for change
    String oldValue = getValue();
    super.setValue(value); // this updates value
    // value must not be null, since equals is called on it.
    if(!value.equals(oldValue
    ))
    {
      notifyDependencyChange(shouldDisableDependents());
    }
  }

  @Override
  public boolean shouldDisableDependents() {

    boolean pref = super.shouldDisableDependents();
    // Dependents stay enabled only when the base rule allows it and the current value equals
    // dependencyValue. For example, value "on" with dependency_value "on" enables them, while a
    // null value disables them.
    String value = getValue(); // current Preference value

    // check for value
    return pref || value == null || !value.equals(dependencyValue);
  }
}
