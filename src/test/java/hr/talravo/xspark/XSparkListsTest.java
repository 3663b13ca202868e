/*
 * Drives library adapters, a dialog and a preference directly under Robolectric and checks their
 * state after each user action. It covers the recycler adapter's selection as rows are removed
 * above it and the selected row itself is removed, and a circular pager over an empty list. It
 * also covers the multi-choice dialog's checks against what its OK callback receives, and a radio
 * preference whose RadioGroup row is reused for a second preference. Idling the main looper lets
 * queued work run before the assertions read any view state.
 */
package hr.talravo.xspark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hr.talravo.xlib.collection.XActiveList;
import hr.talravo.xspark.adapter.XActiveListCircularPagerAdapter;
import hr.talravo.xspark.adapter.XSparkRecyclerViewAdapter;
import hr.talravo.xspark.adapter.XViewCell;
import hr.talravo.xspark.adapter.XViewData;
import hr.talravo.xspark.dialog.XSelectionDialog;
import hr.talravo.xspark.horizon.Horizon;
import hr.talravo.xspark.settings.XRadioPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The library's lists, multi-choice dialog and radio preference, which no screen of the app reaches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XSparkListsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void selectionFollowsItsRowAndAnEmptyCircularPagerHasNoPages() {
        XViewData<String> data = new XViewData<>();
        // Every row is made selectable before selectItem is called on it.
        for (String s : Arrays.asList("a", "b", "c", "d")) data.add(0, s).selectable = true;
        XSparkRecyclerViewAdapter<String> adapter = new XSparkRecyclerViewAdapter<>(false, data, null, null);
        XViewData.Node<String> c = data.get(2);
        // c starts at index 2. Removing row 0 moves it to index 1 and the selection follows it;
        // removing index 1 then deletes c itself and leaves nothing selected.
        adapter.selectItem(2);
        adapter.removeAt(0);
        assertSame(c, adapter.getSelectedItem());
        adapter.removeAt(1);
        assertNull(adapter.getSelectedItem());

        // The pager is placed as a set-up activity's content, so it is attached when the adapter
        // is created.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        // An empty XActiveList given to the circular adapter must leave the pager with no child
        // views once the main looper has run.
        new XActiveListCircularPagerAdapter<>(pager, new XActiveList<String>(), new XViewCell.Composer<String>() {
            public View createView(ViewGroup container, int viewType) { return new TextView(container.getContext()); }
            public void bindView(View view, String item, Horizon.Performer<Horizon.Event> performer) { ((TextView) view).setText(item.toUpperCase()); }
            public void recycleView(View view) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getChildCount());
    }

    @Test
    public void multiChoiceDialogShowsWhatOkReturns() {
        // "b" is preselected, so row 1 starts checked when the dialog shows.
        List<String> selected = new ArrayList<>(Arrays.asList("b"));
        List<String> returned = new ArrayList<>();
        AlertDialog dialog = XSelectionDialog.createMulti(new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light),
            "Pick", Arrays.asList("a", "b", "c"), selected, returned::addAll);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = dialog.getListView();
        assertTrue(list.isItemChecked(1));
        // Clicking row 1 unchecks b and clicking row 2 checks c, so OK hands over exactly c. Row 1
        // is still unchecked afterwards, so the list matches what was returned.
        shadowOf(list).performItemClick(1);
        shadowOf(list).performItemClick(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isItemChecked(1));
        assertEquals(Arrays.asList("c"), returned);
    }

    @Test
    public void radioRowShowsItsOwnPreferenceAndAsksItsListener() {
        // mode shows the entry labels and stores the values. digit uses the values array for both,
        // so its button text equals its value, which the check for "1" at index 1 relies on.
        XRadioPreference mode = new XRadioPreference(context, Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.entries, "@array/clock_mode_entries")
            .addAttribute(android.R.attr.entryValues, "@array/clock_mode_values").build());
        XRadioPreference digit = new XRadioPreference(context, Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.entries, "@array/clock_mode_values")
            .addAttribute(android.R.attr.entryValues, "@array/clock_mode_values").build());
        RadioGroup row = new RadioGroup(context);
        // The first populateView builds the buttons. The second, after setValue("2"), must check
        // button 2 in the same RadioGroup.
        mode.populateView(row);
        mode.setValue("2");
        mode.populateView(row);
        assertTrue(((RadioButton) row.getChildAt(2)).isChecked());

        // the row recycled for the other preference: its entries, and a click sets only it
        digit.populateView(row);
        assertEquals("1", ((RadioButton) row.getChildAt(1)).getText().toString());
        // The row was last populated by digit, so the click must change digit alone while mode
        // keeps "2".
        row.getChildAt(1).performClick();
        assertEquals("1", digit.getValue());
        assertEquals("2", mode.getValue());

        // a listener that refuses the click keeps the value
        digit.setOnPreferenceChangeListener((preference, value) -> false);
        // The listener returns false, so clicking button 3 leaves digit at "1".
        row.getChildAt(3).performClick();
        assertEquals("1", digit.getValue());
    }
}
