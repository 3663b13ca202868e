/*
 * Draws a chevron of two line segments on a translucent background, pointing toward the side held
 * in fSide (Top by default). Sizes scale densityDpi against DENSITY_DEFAULT, so the chevron is 32
 * dp long and 8 dp deep on any screen. CalculateSize fills fPoints from the view size and side,
 * and onDraw passes those points to drawLines. onMeasure picks a default box that depends on the
 * side, which is why setSide both recomputes the points and requests a new layout.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * XExpanderView @dev only shaped expander
 *
 * xml parameters:
 *
 *   android:color [color]: line color
 *
 *   android:background [color]: background color
 *
 */

public class XExpanderView extends View {

	private int strokeWidth = 2;
	private Paint fPaint;
	private int fColor = 0xFF00FF00;
	private int fExpanderHeight;
	private int fExpanderWidth;
	private XSide fSide;
	private int fDensityDpi;
	/**
	 * drawLines reads four floats per segment, so these eight floats make two segments meeting at
	 * the chevron's tip.
	 */
	private float fPoints[] = new float[8];

	public XExpanderView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public XExpanderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public XExpanderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.XExpanderView);
			// When attributes are given, an absent color falls back to the default passed here,
			// not to the field's initial value used without attributes.
			fColor = a.getColor(R.styleable.XExpanderView_android_color, 0xFFFFFFFF);
			int bkgColor = a.getColor(R.styleable.XExpanderView_android_background, 0x66000000);
			this.setBackgroundColor(bkgColor);
			a.recycle();
		} else {
			this.setBackgroundColor(0x66000000);
		}

		// densityDpi is read once here; every size below scales it by 32, 8, 24 or 40 over
		// DENSITY_DEFAULT.
		fDensityDpi = context.getResources().getDisplayMetrics().densityDpi;
		
		// Defaults
		fPaint = new Paint();
		fPaint.setStyle(Paint.Style.FILL);
		fPaint.setColor(fColor);
		fPaint.setStrokeWidth(strokeWidth);
		fPaint.setAntiAlias(true);
		fSide = XSide.Top;
	}

	//region setters

	public void setSide(XSide value) {
		fSide = value;
		CalculateSize(getWidth(), getHeight());
		requestLayout();
		invalidate();
	}

	public void setColor(int value) {
		fColor = value;
		fPaint.setColor(fColor);
		invalidate();
	}

	public void setStrokeWidth(int value) {
		strokeWidth = value;
		fPaint.setStrokeWidth(strokeWidth);
		invalidate();
	}

	//endregion
	//region draw and measure

	private void CalculateSize(int w, int h) {
		// center location
		int expanderLength = fDensityDpi * 32 / DisplayMetrics.DENSITY_DEFAULT;
		int half = expanderLength / 2;
		// Runs from onSizeChanged and setSide, so fPoints keep the last computed shape until then.
		// Left draws "<", Right ">", Top "^" and Bottom "v".
		switch (fSide) {
			case Left:
				fExpanderHeight = fDensityDpi * 32 / DisplayMetrics.DENSITY_DEFAULT;
				fExpanderWidth = fDensityDpi * 8 / DisplayMetrics.DENSITY_DEFAULT;
				// The tip sits at cx minus the depth, so adding the depth here centers the
				// chevron's 8 dp width in the view.
				int cx = (w - fExpanderWidth)/2 + fExpanderWidth;
				int cy = (h - expanderLength) /2;
				fPoints[0] = cx;
				fPoints[1] = cy;
				fPoints[2] = cx - fExpanderWidth;
				fPoints[3] = cy + half;
				fPoints[4] = cx - fExpanderWidth;
				fPoints[5] = cy + half;
				fPoints[6] = cx;
				fPoints[7] = cy + expanderLength;
				break;
			case Right:
				fExpanderHeight = fDensityDpi * 32 / DisplayMetrics.DENSITY_DEFAULT;
				fExpanderWidth = fDensityDpi * 8 / DisplayMetrics.DENSITY_DEFAULT;
				// Here the open ends sit at cx and the tip at cx plus the depth, which centers the
				// shape without Left's extra offset.
				cx = (w - fExpanderWidth) /2;
				cy = (h - expanderLength) /2;
				fPoints[0] = cx;
				fPoints[1] = cy;
				fPoints[2] = cx + fExpanderWidth;
				fPoints[3] = cy + half;
				fPoints[4] = cx + fExpanderWidth;
				fPoints[5] = cy + half;
				fPoints[6] = cx;
				fPoints[7] = cy + expanderLength;
				break;
			case Top:
				fExpanderWidth = fDensityDpi * 32 / DisplayMetrics.DENSITY_DEFAULT;
				fExpanderHeight = fDensityDpi * 8 / DisplayMetrics.DENSITY_DEFAULT;
				// Worked for a 120x200 view at 480 dpi: cx = 12 and cy = 88 + 24 = 112. That gives
				// segments (12,112)-(60,88) and (60,88)-(108,112), with the tip 24 px above the
				// ends.
				cx = (w - expanderLength) /2;
				cy = (h - fExpanderHeight)/2 + fExpanderHeight;
				fPoints[0] = cx;
				fPoints[1] = cy;
				fPoints[2] = cx + half;
				fPoints[3] = cy - fExpanderHeight;
				fPoints[4] = cx + half;
				fPoints[5] = cy - fExpanderHeight;
				fPoints[6] = cx + expanderLength;
				fPoints[7] = cy;
				break;
			case Bottom:
				fExpanderWidth = fDensityDpi * 32 / DisplayMetrics.DENSITY_DEFAULT;
				fExpanderHeight = fDensityDpi * 8 / DisplayMetrics.DENSITY_DEFAULT;
				cx = (w - expanderLength) / 2;
				cy = (h - fExpanderHeight) / 2 + fExpanderHeight;
				fPoints[0] = cx;
				fPoints[1] = cy - fExpanderHeight;
				fPoints[2] = cx + half;
				fPoints[3] = cy;
				fPoints[4] = cx + half;
				fPoints[5] = cy;
				fPoints[6] = cx + expanderLength;
				fPoints[7] = cy - fExpanderHeight;
				break;
		}
	}

	@Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		CalculateSize(w, h);
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int defaultExpanderWidth;
		int defaultExpanderHeight;
		// Optimal expander ratio dW:dH 1:1.66(6)
		// 40 x 24 | 24 x 40
		if (fSide.IsHorizontal()) {
			defaultExpanderHeight = fDensityDpi * 24 / DisplayMetrics.DENSITY_DEFAULT;
			defaultExpanderWidth = fDensityDpi * 40 / DisplayMetrics.DENSITY_DEFAULT;
		} else {
			defaultExpanderWidth = fDensityDpi * 24 / DisplayMetrics.DENSITY_DEFAULT;
			defaultExpanderHeight = fDensityDpi * 40 / DisplayMetrics.DENSITY_DEFAULT;
		}
		int expectedWidth = defaultExpanderWidth;
		int expectedHeight = defaultExpanderHeight;
		// EXACTLY takes the given size, AT_MOST caps the default at it, and UNSPECIFIED keeps the
		// default. For example, at 480 dpi a 120 px default width under AT_MOST 100 becomes 100.
		if (widthMode == MeasureSpec.EXACTLY) {
			expectedWidth = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			// Can't be bigger than...
			expectedWidth = Math.min(defaultExpanderWidth, widthSize);
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			expectedHeight = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			// Can't be bigger than...
			expectedHeight = Math.min(defaultExpanderHeight, heightSize);
		}
		setMeasuredDimension(expectedWidth, expectedHeight);
	}

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Before the first onSizeChanged, fPoints are all zero, so nothing visible is drawn.
		canvas.drawLines(fPoints, fPaint);
	}

	//endregion
}
