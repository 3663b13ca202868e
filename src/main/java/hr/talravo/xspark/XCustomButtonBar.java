package hr.talravo.xspark;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/*
 * Spark Custom Button Bar
 *
 *      - XCustomButtonBar allows setting some button styling options (padding, alpha, width)
 *        directly from the .xml layout.
 *
 *      - buttons can show an icon only, or an icon with a title
 *
 *      - content buttons are placed in a flow layout added to the bar
 *
 * */
public class XCustomButtonBar extends LinearLayout {

	public interface OnButtonClickListener {
		void onButtonClick(Button button, int buttonID);
	}

	//Button Layout and Aspect
	protected int childPaddingLeft;
	protected int childPaddingTop;
	protected int childPaddingRight;
	protected int childPaddingBottom;
	protected float childAlpha;
	protected float childAlphaDisabled;
	protected int childWidth = 0;

	//Button Listener
	protected OnButtonClickListener _buttonClickListener;
	protected View.OnClickListener _clickListener;

	//Utility Layouts for reference
	private LinearLayout loader;
	private XFlowLayout contentView;

	private int contentIndex = 0;

	protected XButton center = null;

	/**
	 * Constructor - required for programmatic creation
	 *
	 * @param context the context in which this view exists
	 * */
	public XCustomButtonBar(Context context) {
		super(context);
		init(context, null, 0);
	}

	/**
	 * Constructor - required for native .xml file creation
	 *
	 * @param context the context in which this view exists
	 * @param attrs   .xml attributes
	 * */
	public XCustomButtonBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public XCustomButtonBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	/**
	 * Sets up the click listener and reads the button styling attributes
	 *
	 * */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		// The loader is a scratch parent. Views are inflated into it so they get LinearLayout
		// params, then taken from index 0 and moved. It must be empty before each inflate, or
		// getChildAt(0) returns an older view.
		loader = new LinearLayout(getContext());

		_clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_buttonClickListener != null) {
					// The id reported here is the Integer tag set when the button was added.
					_buttonClickListener.onButtonClick((Button)v, (Integer)v.getTag(R.id.TAG_BAR_BUTTON));
				}
			}
		};

		if (attrs == null) {
			childPaddingLeft = 0;
			childPaddingTop = 0;
			childPaddingRight = 0;
			childPaddingBottom = 0;
			// These defaults match the ones used with XML attributes. WRAP_CONTENT here and 0
			// there are both non-positive, so no fixed width is applied in either case.
			childAlpha = 0.7f;
			childAlphaDisabled = 0.2f;
			childWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			// Load attributes, retrieve assigned values
			final TypedArray args = context.obtainStyledAttributes(attrs, R.styleable.XCustomButtonBar);

			try {
				childPaddingLeft =       args.getDimensionPixelSize(R.styleable.XCustomButtonBar_child_paddingLeft,         0);
				childPaddingTop =        args.getDimensionPixelSize(R.styleable.XCustomButtonBar_child_paddingTop,          0);
				childPaddingRight =      args.getDimensionPixelSize(R.styleable.XCustomButtonBar_child_paddingRight,        0);
				childPaddingBottom =     args.getDimensionPixelSize(R.styleable.XCustomButtonBar_child_paddingBottom,       0);
				childAlpha =                     args.getFloat(     R.styleable.XCustomButtonBar_child_alpha,               0.7f );
				childAlphaDisabled =             args.getFloat(     R.styleable.XCustomButtonBar_child_alphaDisabled,       0.2f );
				childWidth =             args.getDimensionPixelSize(R.styleable.XCustomButtonBar_child_width,                0);
			} finally {
				// Recycling in finally returns the TypedArray even if reading one attribute
				// throws.
				args.recycle();
			}
		}
	}

	/**
	 * Adds a spacer view to the bar
	 * */
	protected void addSpacer() {
		// The spacer also becomes a bar child, so it takes up an index, and button ids need not be
		// consecutive.
		LayoutInflater.from(getContext()).inflate(R.layout.spark_tool_spacer, loader);
		View btn = loader.getChildAt(0);
		loader.removeView(btn);
		addView(btn);
	}


	/**
	 * Adds an XButton to the bar, with the icon left of the title
	 * (or above it when there is no title)
	 *
	 * @return the button's id
	 * */
	protected int addButton(String strTitle, int icon) {
		LayoutInflater.from(getContext()).inflate(R.layout.spark_content_tool_button, loader);
		XButton btn = (XButton) loader.getChildAt(0);
		btn.setAlpha(childAlpha);
		// strTitle must not be null. An empty title gives an icon-only button with the icon on top
		// and a 1sp text size, so the empty label takes almost no height.
		if (strTitle.equals("")) {
			// The fixed childWidth applies only to icon-only buttons, and only when it is
			// positive.
			if (childWidth > 0) {
				btn.getLayoutParams().width = childWidth;
			}
			btn.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
			btn.setTextSize(1);
		} else {
			btn.setText(strTitle);
			btn.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		}
		btn.setPadding(childPaddingLeft, childPaddingTop, childPaddingRight, childPaddingBottom);
		((LinearLayout.LayoutParams) btn.getLayoutParams()).gravity = Gravity.BOTTOM;
		loader.removeView(btn);
		addView(btn);
		// The id is the child index at the time the button is added, or -1 minus it once the flow
		// layout exists, so it differs from the content ids. Inserting or removing an earlier
		// child would make stored tags and getButton disagree.
		int i = contentView == null ? indexOfChild(btn) : -1 - indexOfChild(btn);
		btn.setTag(R.id.TAG_BAR_BUTTON, i);
		btn.setOnClickListener(_clickListener);
		return i;
	}

	/**
	 * Same as addButton
	 *
	 * @return the button's id
	 * */
	protected int addButtonLeft(String strTitle, int icon) {
		// This behaves exactly like addButton, with the icon left of the title.
		return addButton(strTitle, icon);
	}

	/**
	 * Adds an XButton to the bar, with the icon right of the title
	 * (or above it when there is no title)
	 *
	 * @return the button's id
	 * */
	protected int addButtonRight(String strTitle, int icon) {
		LayoutInflater.from(getContext()).inflate(R.layout.spark_content_tool_button, loader);
		XButton btn = (XButton) loader.getChildAt(0);
		btn.setAlpha(childAlpha);
		if (strTitle.equals("")) {
			if (childWidth > 0) {
				btn.getLayoutParams().width = childWidth;
			}
			btn.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
			btn.setTextSize(1);
		} else {
			btn.setText(strTitle);
			btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
		}
		btn.setPadding(childPaddingLeft, childPaddingTop, childPaddingRight, childPaddingBottom);
		((LinearLayout.LayoutParams) btn.getLayoutParams()).gravity = Gravity.BOTTOM;
		loader.removeView(btn);
		addView(btn);
		int i = contentView == null ? indexOfChild(btn) : -1 - indexOfChild(btn);
		btn.setTag(R.id.TAG_BAR_BUTTON, i);
		btn.setOnClickListener(_clickListener);
		return i;
	}

	/**
	 * Adds an XButton to the flow layout of the bar, creating the flow layout on first use
	 *
	 * @return the button's id (flow layout position plus its index inside it)
	 * */
	protected int addContentButton(String strTitle, int icon) {

		//INSERT FLOWLAYOUT
		if (contentView == null) {
			LayoutInflater.from(getContext()).inflate(R.layout.spark_flow_layout, loader);
			RelativeLayout rly = (RelativeLayout) loader.getChildAt(0);
			loader.removeView(rly);
			addView(rly);
			// A content button's id is this index plus its position in the flow layout. With three
			// bar children before the flow layout, contentIndex is 3 and the second content button
			// gets id 4.
			contentIndex = indexOfChild(rly);
			contentView = (XFlowLayout) rly.getChildAt(0);
		}
		//END FLOWLAYOUT

		LayoutInflater.from(getContext()).inflate(R.layout.spark_content_tool_button, loader);
		XButton btn = (XButton) loader.getChildAt(0);
		int extraPad = 0;
		btn.setAlpha(childAlpha);
		if (strTitle.equals("")) {
			if (childWidth > 0) {
				btn.getLayoutParams().width = childWidth;
			}
			btn.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
			btn.setTextSize(1);
		} else {
			// getTextSize is in pixels, so a 14px text adds 7px to both the left and right
			// padding.
			extraPad = (int)(btn.getTextSize()/2);
			btn.setText(strTitle);
			btn.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		}
		btn.setPadding(childPaddingLeft + extraPad, childPaddingTop, childPaddingRight + extraPad, childPaddingBottom);
		loader.removeView(btn);
		contentView.addView(btn);

		int i = contentIndex + contentView.indexOfChild(btn);
		btn.setTag(R.id.TAG_BAR_BUTTON, i);
		btn.setOnClickListener(_clickListener);
		return i;
	}

	protected XButton getButton(int btnId) {
		if (contentView == null) {
			// btnId must be a value returned by one of the add methods. A spacer's index would not
			// cast to XButton.
			return (XButton) getChildAt(btnId);
		}

		// Once the flow layout exists, ids below contentIndex resolve to bar children (negative
		// ones to those added after it) and all others resolve inside the flow layout.
		if (btnId < contentIndex) {
			return (XButton) getChildAt(btnId < 0 ? -1 - btnId : btnId);
		}

		return (XButton) contentView.getChildAt(btnId-contentIndex);
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		_buttonClickListener = listener;
	}

}
