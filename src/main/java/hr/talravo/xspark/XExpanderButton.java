/*
 * On each click, toggles the visibility of a target view and swaps the button's top compound
 * drawable between an expanded and a collapsed image. The target id comes from the content
 * attribute and is searched from the parent upward, so the target may sit beside the button or
 * anywhere in an ancestor's subtree. Construction only sets the drawable for the initial state;
 * the target's visibility changes on the first setExpanded call.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

/**
 * XExpanderButton, expands parent siblings with id=[expandableId]
 *
 *
 * xml parameters:
 *
 *   contentExpanded: [boolean]
 *     set expander state
 *
 *   content: [reference]
 *     id source view for expander
 *
 *   drawableExpanded [drawable]
 *     expanded state drawable, (use @null to remove)
 *
 *   drawableCollapsed [drawable]
 *     collapsed state drawable, (use @null to remove)
 *
 */

public class XExpanderButton extends XButton {

	protected boolean expanded = true;
	public int expandableId = 0;
	public int drawableExpanded = 0;
	public int drawableCollapsed = 0;

	public XExpanderButton(Context context) {
		super(context);
		init(context, null, 0);
	}

	public XExpanderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public XExpanderButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	protected void init(Context context, AttributeSet attrs, int defStyle) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setExpanded(!expanded);
			}
		});
		if (attrs == null) {
			expanded = true;
			expandableId = 0;
			drawableExpanded = 0;
			drawableCollapsed = 0;
		} else {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XExpanderButton);
			try {
				expanded = a.getBoolean(R.styleable.XExpanderButton_contentExpanded, true);
				// Without a content attribute the id is -1, not the 0 that setExpanded checks for.
				expandableId = a.getResourceId(R.styleable.XExpanderButton_content, -1);
				drawableExpanded = a.getResourceId(R.styleable.XExpanderButton_drawableExpanded, 0);
				drawableCollapsed = a.getResourceId(R.styleable.XExpanderButton_drawableCollapsed, 0);
			} finally {
				a.recycle();
			}
		}
		if (expanded) {
			setCompoundDrawablesWithIntrinsicBounds(0, drawableExpanded, 0, 0);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(0, drawableCollapsed, 0, 0);
		}
	}
	
	public void setExpanded(boolean value) {
		// The state is stored before the early returns, so when no target is found the flag still
		// flips while the drawable stays unchanged.
		this.expanded = value;
		if (expandableId == 0) return;
		// Search upwards through the ancestors for the expandable view
		View siblings = (View)getParent();
		View expandable = null;
		// Each pass searches one ancestor's whole subtree. The loop stops at the first match or
		// when the parent is not a View.
		while (siblings != null && expandable == null) {
			expandable = siblings.findViewById(expandableId);
			siblings = siblings.getParent() instanceof View ? (View)siblings.getParent() : null;
		}
		if (expandable == null) return;
		if (expanded) {
			expandable.setVisibility(View.VISIBLE);
			setCompoundDrawablesWithIntrinsicBounds(0, drawableExpanded, 0, 0);
			// show
		} else {
			expandable.setVisibility(View.GONE);
			setCompoundDrawablesWithIntrinsicBounds(0, drawableCollapsed, 0, 0);
			// hide
		}
	}
	
	public boolean getExpanded() {
		return expanded;
	}

}
