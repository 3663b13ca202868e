/*
 * Keeps a list of editable rows, each inflated from spark_edit_list_item with an edit field and a
 * delete control. items holds the rows in the order they were added to this layout. Unless
 * allowEmpty is set, removing the last row, clearing or appending nothing leaves one blank row.
 * Hint and input type apply only when a row is created, and the view has no rows until addEdit,
 * addEdits or clear runs.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * XEditListView, edittext list field
 */

public class XEditListView extends LinearLayout {

	private List<LinearLayout> items = new ArrayList<>();
	private LinearLayout loader;
	private OnClickListener clickListener;
	private int editInputType = InputType.TYPE_CLASS_TEXT;
	private String editHint = "";
	private boolean allowEmpty = false;

	public XEditListView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public XEditListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public XEditListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		// loader is never attached; it is only a parent for inflation, and each row is moved out
		// of it into this view.
		loader = new LinearLayout(getContext());
		// Delete button removes its row; an empty list gets a blank row unless allowed
		clickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Every delete control shares this listener, so it finds its row through the
				// clicked view's parent; the control must be a direct child of the row.
				LinearLayout row = (LinearLayout) view.getParent();
				items.remove(row);
				XEditListView.this.removeView(row);
				if ((items.size() == 0) && (!allowEmpty)) {
					addEdit("");
				}
			}
		};
	}

	/**
	 * InputType of the edittexts, use bit-or: # | #
	 */
	public void setEditInputType(int value) {
		editInputType = value;
	}

	public void setEditHint(String value) {
		editHint = value;
	}

	public void setAllowEmpty(boolean value) {
		allowEmpty = value;
	}

	public void addEdit(String text) {
		inflate(getContext(), R.layout.spark_edit_list_item, loader);
		// inflate attaches the row to loader and returns loader, so the row is fetched as its
		// first child and detached before being added here.
		LinearLayout row = (LinearLayout) loader.getChildAt(0);
		loader.removeView(row);
		this.addView(row);
		EditText edit = (EditText) row.findViewById(R.id.edit_list_edit);
		edit.setHint(editHint);
		edit.setInputType(editInputType);
		edit.setText(text);
		View delete = row.findViewById(R.id.edit_list_delete);
		delete.setOnClickListener(clickListener);
		items.add(row);
	}

	public void addEdits(List<String> texts) {
		// Drop a trailing blank row before appending
		if (items.size() > 0) {
			LinearLayout l = items.get(items.size() - 1);
			EditText edit = (EditText) l.findViewById(R.id.edit_list_edit);
			if (edit.getText().toString().equals("")) {
				items.remove(l);
				this.removeView(l);
			}
		}
		for (String text : texts) {
			addEdit(text);
		}
		if ((items.size() == 0) && (!allowEmpty)) {
			addEdit("");
		}
	}
	
	public void clear() {
		items.clear();
		this.removeAllViews();
		if (!allowEmpty) {
			addEdit("");
		}
	}

	/**
	 * Blank rows are skipped: rows "a", "", "b" yield [a, b], and a lone blank row yields an empty
	 * list.
	 */
	public List<String> getValues() {
		List<String> values = new ArrayList<>();
		for (LinearLayout l : items) {
			EditText edit = (EditText) l.findViewById(R.id.edit_list_edit);
			String text = edit.getText().toString();
			if (!text.equals("")) {
				values.add(text);
			}
		}
		return values;
	}

	public String[] getValuesArray() {
		List<String> list = getValues();
		return list.toArray(new String[list.size()]);
	}
}
