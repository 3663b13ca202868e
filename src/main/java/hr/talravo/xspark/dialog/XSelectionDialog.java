/*
 * Single- and multi-choice dialogs over a list of strings. Each build method sets up an
 * AlertDialog.Builder with a checkable ArrayAdapter and OK and Cancel buttons. The matching create
 * method builds the dialog, switches its ListView to the right choice mode and restores the
 * initial checks after the list is shown. The single variant reads the checked row when OK is
 * pressed; the multi variant keeps the caller's selected list updated as rows are clicked and
 * hands that same list to the listener.
 */
package hr.talravo.xspark.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

public class XSelectionDialog {

    /**
     * The adapter gets no click listener; checking is left to the ListView's choice mode, which
     * createSingle sets.
     */
    protected static AlertDialog.Builder buildSingle(
            Context context, String title, final List<String> items, final XDialog.OnSelectListener<String> okListener) {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
        dlgBuilder
                .setTitle(title)
                .setPositiveButton(
                        android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AlertDialog alertDlg = (AlertDialog)dialog;
                                ListView listView = alertDlg.getListView();
                                // -1 when no row is checked, and the listener then receives -1
                                // with an empty item.
                                int selected = listView.getCheckedItemPosition();
                                String item = "";
                                if (selected >= 0) {
                                    item = items.get(selected);
                                }
                                if (okListener != null) {
                                    okListener.onSelect(selected, item);
                                }
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
        dlgBuilder.setAdapter(
                new ArrayAdapter<>(context,
                        android.R.layout.simple_list_item_single_choice,
                        items),
                null);
        return dlgBuilder;
    }

    /**
     * Unlike createMulti, it leaves the dialog cancelable by back and by a touch outside.
     */
    public static AlertDialog createSingle(Context context, String title, final List<String> items,
                                           final int selected,
                                           final XDialog.OnSelectListener<String> okListener) {
        AlertDialog dialog = buildSingle(context, title, items, okListener).create();
        final ListView listView = dialog.getListView();
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Deferred 100 ms on the list's message queue instead of applied at once, so it runs after
        // the dialog is shown when the caller shows it straight away; setSelection also scrolls
        // the row into view.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(selected);
                listView.setItemChecked(selected, true);
            }
        }, 100);
        return dialog;
    }

    /**
     * On OK the listener receives the caller's selected list itself, so it reports whatever has
     * been written into that list; used alone, without createMulti's click listener, nothing
     * updates the list. Cancel undoes nothing.
     */
    public static AlertDialog.Builder buildMulti(Context context, String title, List<String> items, final List<String> selected, final XDialog.OnMultiSelectListener<String> okListener) {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
        dlgBuilder
                .setTitle(title)
                .setPositiveButton(
                        android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (okListener != null) okListener.onSelect(selected);
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
        dlgBuilder.setAdapter(
                new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, items),
                null);
        return dlgBuilder;
    }

    public static AlertDialog createMulti(Context context, String title, final List<String> items,
                                          final List<String> selected,
                                          final XDialog.OnMultiSelectListener<String> okListener) {
        AlertDialog dialog = buildMulti(context, title, items, selected, okListener).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // Set multi choice mode and keep the selected list in sync with clicked items
        final ListView listView = dialog.getListView();
        // In multiple-choice mode, the list toggles the checkmarks itself. The listener below only
        // mirrors them into `selected`, so the rows already in it start checked (once shown, as
        // setting the adapter clears the checks).
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.post(new Runnable() {
            @Override
            public void run() {
                // Checks exactly the rows whose string is in selected; when a string appears in
                // several rows, all of them are checked.
                for (int i = 0; i < items.size(); i++) listView.setItemChecked(i, selected.contains(items.get(i)));
            }
        });
        // Toggles by value: with items [a, b] and selected [b], clicking a gives [b, a], so the
        // list follows click order, not row order. remove drops only the first equal string.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selected.contains(items.get(position))) {
                    selected.remove(items.get(position));
		        } else {
                    selected.add(items.get(position));
		        }
            }
        });

        return dialog;
    }
}
