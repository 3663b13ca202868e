/*
 * Builds a multi-choice dialog that lists contact email addresses read from the Contacts provider.
 * The dialog reads its rows straight from a Cursor and records which row positions are checked; on
 * OK it copies the addresses of the checked rows into the caller's list and then calls the
 * listener. The cursor stays open while the dialog is shown and is closed by either button.
 */
package hr.talravo.xspark.dialog;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class XContactsSelectionDialog {

    /**
     * Selects email data rows whose address is NOT LIKE ''. Rows whose display name has no '@'
     * sort first, then the rest by display name and address; COLLATE NOCASE applies only to the
     * address term.
     */
    protected static Cursor contactsEmail(Context context){
        ContentResolver resolver = context.getContentResolver();
        String[] EMAIL_PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Email._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_ID,
                ContactsContract.CommonDataKinds.Email.ADDRESS,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
        };
        String EMAIL_SELECTION = ContactsContract.CommonDataKinds.Email.ADDRESS + " NOT LIKE ''";
        String EMAIL_SORT_ORDER = "CASE WHEN "
                + ContactsContract.Contacts.DISPLAY_NAME
                + " NOT LIKE '%@%' THEN 1 ELSE 2 END, "
                + ContactsContract.Contacts.DISPLAY_NAME
                + ", "
                + ContactsContract.CommonDataKinds.Email.ADDRESS
                + " COLLATE NOCASE";
        return resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                EMAIL_PROJECTION, EMAIL_SELECTION, null, EMAIL_SORT_ORDER);
    }

    public static AlertDialog createMultiEmail(Context context, String title,
                                               final List<String> selected,
                                               final XDialog.OnMultiSelectListener<String> okListener) {
        final Cursor items = contactsEmail(context);
        // Cursor positions of the checked rows, in click order.
        final List<Integer> dlgSelected = new ArrayList<>();
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
        dlgBuilder
                .setTitle(title)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int valueIndex = items.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS);
                                // Rewinds to before the first row, so the loop visits row 0 first
                                // whatever position the list left the cursor at; pos then tracks
                                // the row index that dlgSelected holds.
                                items.moveToPosition(-1);
                                int pos = 0;
                                while (items.moveToNext()) {
                                    if (dlgSelected.contains(pos)) {
                                        // Appends to the caller's list without clearing it, so
                                        // entries already in it stay.
                                        selected.add(items.getString(valueIndex));
                                    }
                                    pos++;
                                }

                                if (okListener != null) okListener.onSelect(selected);
                                items.close();
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                items.close();
                            }
                        });

        // Rows are labelled with the address column, and which in the listener is the row's
        // position in the cursor.
        dlgBuilder.setMultiChoiceItems(items,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.ADDRESS,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            dlgSelected.add(which);
                        } else {
                            // The cast selects List.remove(Object); with a plain int it would
                            // remove by index instead.
                            dlgSelected.remove((Integer) which);
                        }
                    }
                });

        AlertDialog dialog = dlgBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Not cancelable, so the dialog closes only through a button, and both buttons close the
        // cursor.
        dialog.setCancelable(false);
        return dialog;
    }
}
