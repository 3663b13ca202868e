/*
 * Arranges children in wrapping rows and can mirror them into right-to-left, bottom-to-top order.
 * onMeasure measures each visible child, stores its top-left corner in the child's LayoutParams
 * and sizes this view from the rows. onLayout only places children at those stored corners, so it
 * relies on a prior onMeasure.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class XFlowLayout extends LinearLayout {

	public XFlowLayout(Context context) {
		super(context);
		init(context, null, 0);
	}

	public XFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public XFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public static class LayoutParams extends LinearLayout.LayoutParams {

		/**
		 * When true, the next visible child starts a new row, but only when the width spec is not
		 * UNSPECIFIED.
		 */
		boolean breakLine = false;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.XFlowLayout_LayoutParams);

			try {
				breakLine = a.getBoolean(
						R.styleable.XFlowLayout_LayoutParams_layout_breakLine,
						false);
			} finally {
				a.recycle();
			}
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		int x;
		int y;
	}

	public static final int FLOW_STYLE_LRTB = 0;
	public static final int FLOW_STYLE_RLBT = 1;
	/**
	 * Only FLOW_STYLE_RLBT mirrors positions; any other value keeps the left-to-right order.
	 */
	public int flowStyle = FLOW_STYLE_LRTB;

	/**
	 * These are not read from XML attributes here; set these fields directly.
	 */
	public int horizontalSpacing = 0;
	public int verticalSpacing = 0;

	private void init(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.XFlowLayout);

		try {
			flowStyle = a.getInteger(R.styleable.XFlowLayout_flowStyle,
					FLOW_STYLE_LRTB);
		} finally {
			a.recycle();
		}
	}

	/**
	 * Mirrors each corner across the given size, so the padding sides swap: in width 300, a child
	 * at x 10 that is 100 wide moves to 190.
	 */
	protected void arrangeChildrenRightLeftBottomTop(int hostMeasuredWidth,
			int hostMeasuredHeight) {
		// calculate the positions of the views relative to the end - the right
		// bottom sides
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				lp.y = hostMeasuredHeight - lp.y - child.getMeasuredHeight();
				lp.x = hostMeasuredWidth - lp.x - child.getMeasuredWidth();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthLimit = MeasureSpec.getSize(widthMeasureSpec)
				- getPaddingRight();
		// Under UNSPECIFIED no row wraps, not even after a breakLine child.
		final boolean limitedWidth = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int curPosY = getPaddingTop();
		int curPosX = getPaddingLeft();
		int maxWidth = 0;
		int maxHeight = 0;
		boolean lastLineBreak = false;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();

			final int childWidth = child.getMeasuredWidth();

			// Wrap into the line ?
			if (limitedWidth && (lastLineBreak || curPosX + childWidth > widthLimit)) {
				// With width spec 300, padding 10 on each side and spacing 20, children 100 wide
				// sit at x 10 and 130. A third would end at 350, past the limit of 290, so it
				// moves to a new row below the tallest child.
				curPosY += maxHeight + verticalSpacing;
				// curPosX includes one trailing spacing, hence the subtraction: 250 - 20 = 230 in
				// the example.
				maxWidth = Math.max(maxWidth, curPosX - horizontalSpacing);
				curPosX = getPaddingLeft();
				maxHeight = 0;
			}
			
			// Position child
			lp.x = curPosX;
			lp.y = curPosY;
			curPosX += childWidth + horizontalSpacing;

			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());

			lastLineBreak = lp.breakLine;
		}

		// The width of the last row, whether or not its child started it, has not been folded into
		// maxWidth yet.
		maxWidth = Math.max(maxWidth, curPosX - horizontalSpacing);

		maxWidth += getPaddingRight();
		// maxHeight holds the last row's height here; adding that row's top gives the bottom of
		// the content.
		maxHeight += curPosY + getPaddingBottom();

		int resolvedMaxMeasuredWidth = resolveSize(maxWidth, widthMeasureSpec);
		int resolvedMaxMeasuredHeight = resolveSize(maxHeight,
				heightMeasureSpec);

		// Uses the resolved size, so it must follow resolveSize and come before onLayout.
		if (flowStyle == FLOW_STYLE_RLBT) {
			arrangeChildrenRightLeftBottomTop(resolvedMaxMeasuredWidth,
					resolvedMaxMeasuredHeight);
		}

		setMeasuredDimension(resolvedMaxMeasuredWidth,
				resolvedMaxMeasuredHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();

				child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
			}
		}
	}

	/**
	 * Makes the casts in onMeasure and onLayout hold; other params are converted through
	 * generateLayoutParams.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams layoutParams) {
		return new LayoutParams(layoutParams.width, layoutParams.height);
	}
}
