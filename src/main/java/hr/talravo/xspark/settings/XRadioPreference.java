package hr.talravo.xspark.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.res.TypedArrayUtils;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import hr.talravo.xspark.R;

/**
 * Shows its entries as an inline radio group and persists the chosen entry value as a string.
 * Dependents are enabled only while the value equals dependency_value.
 */
public class XRadioPreference extends Preference implements IXPreference
{
  private CharSequence[] mEntries;
  private CharSequence[] mEntryValues;

  private String mValue = "";
  private String dependencyValue = "";

  public XRadioPreference(
    Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    super(context, attrs, defStyleAttr, defStyleRes);

    // init view
    setLayoutResource(R.layout.spark_pref_radio_group);

    // get values form entries and common names
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListPreference, defStyleAttr, defStyleRes);
    // Entries and entryValues must be parallel arrays: a button's index selects its value.
    mEntries = TypedArrayUtils.getTextArray(a,
      R.styleable.ListPreference_entries,
      R.styleable.ListPreference_android_entries);
    mEntryValues = TypedArrayUtils.getTextArray(a,
      R.styleable.ListPreference_entryValues,
      R.styleable.ListPreference_android_entryValues);
    a.recycle();

    // get dependency value
    a = context.obtainStyledAttributes(attrs, R.styleable.XPreference);
    dependencyValue = a.getString(R.styleable.XPreference_dependency_value);
    a.recycle();
  }

  public XRadioPreference(Context context, AttributeSet attrs, int defStyleAttr)
  {
    this(context, attrs, defStyleAttr, 0);
  }

  public XRadioPreference(Context context, AttributeSet attrs)
  {
    // Falls back to the dialogPreferenceStyle theme attribute.
    this(context, attrs, R.attr.dialogPreferenceStyle);
  }

  public XRadioPreference(Context context)
  {
    this(context, null);
  }

  // Create menu items
  public void populateView(RadioGroup group)
  {
    // A recycled row may hold another preference's buttons, or an older value: start empty
    group.setOnCheckedChangeListener(null);
    group.clearCheck();
    group.removeAllViews();

    // get dynamic parent and radio button
    Context ctx = group.getContext();
    int sel = findIndexOfValue(mValue);
    for (int i = 0; i < mEntries.length; ++i)
    {
      // install button
      RadioGroup.inflate(ctx, R.layout.spark_pref_radio_button, group);
      // Inflating with the group as root appends the button, so it is the last child.
      RadioButton btn = (RadioButton) group.getChildAt(group.getChildCount()-1);

      // install value to radio button
      btn.setText(mEntries[i]);
      // Ids are offset by 100, and the listener subtracts 100 again. For example, entry 2 gets id
      // 102.
      btn.setId(i + 100);
      // A value missing from entryValues (sel -1) leaves every button unchecked.
      if(i == sel) btn.setChecked(true);
    }

    // events
    group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // A value the change listeners refuse is not kept, and the rebind shows the old one again.
        String value = mEntryValues[checkedId-100].toString();
        if (callChangeListener(value)) setValue(value); else notifyChanged();
      }
    });
  }

  /**
   * May return <code>-1</code> if the value is not found.
   */
  public int findIndexOfValue(String value)
  {
    if (value != null && mEntryValues != null)
    {
      // The search runs from the end, so with duplicate values the last index wins.
      for (int i = mEntryValues.length - 1; i >= 0; i--)
      {
        if (mEntryValues[i].equals(value))
        {
          return i;
        }
      }
    }
    return -1;
  }

  public String getValue()
  {
    return mValue;
  }

  public void setValue(String value)
  {
    // Persisting, redrawing and dependency updates happen only on a real change. TextUtils.equals
    // treats two nulls as equal.
    final boolean changed = !TextUtils.equals(mValue, value);
    if (changed)
    {
      mValue = value;
      persistString(value);
      notifyChanged();

      // notify dependencies for change
      notifyDependencyChange(shouldDisableDependents());
    }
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
    // Null tells the summary binder to keep the current summary.
    return null;
  }

  @Override
  protected Object onGetDefaultValue(TypedArray a, int index)
  {
    return a.getString(index);
  }

  @Override
  protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
  {
    // The current mValue, initially empty, is the fallback when nothing is persisted.
    setValue(restoreValue ? getPersistedString(mValue) : (String) defaultValue);
  }

  @Override
  public boolean shouldDisableDependents() {

    // Dependents are disabled if the base rule says so, if no value is set, or if the value
    // differs from dependencyValue.
    boolean pref = super.shouldDisableDependents();

    // check for value
    return pref || mValue == null || !mValue.equals(dependencyValue);
  }

  @Override
  public void onBindViewHolder(PreferenceViewHolder holder)
  {
    super.onBindViewHolder(holder);

    // update radio group
    View v = holder.itemView;
    // The layout's root view must be the RadioGroup.
    populateView((RadioGroup) v);
  }
}
