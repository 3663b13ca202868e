/*
 * Draws a centred row of dots, one per page, with the active page's dot in a second color over a
 * translucent black background. The dot radius is given in dp and converted to pixels. Each dot
 * gets a square cell four radii wide, which sets both the preferred size in onMeasure and the
 * spacing in onDraw.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class XPageMarkerView extends View {

	private float fDotSize = 3;
	private int fDotColor = 0xFF888888;
	private int fActiveDotColor = 0xFFFFFFFF;
	
	private int fDensityDpi;
	private int fPages = 5;
	/**
	 * One-based, so a value of 0 or below highlights no dot.
	 */
	private int fActivePage = 1;
	private Paint fDotPaint;

	public XPageMarkerView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public XPageMarkerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public XPageMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
        setBackgroundColor(0x66000000);

		fDensityDpi = context.getResources().getDisplayMetrics().densityDpi;
		
		fDotPaint = new Paint();
		fDotPaint.setStyle(Paint.Style.FILL);
		fDotPaint.setColor(fDotColor);

		setDotSize(fDotSize);
	}

	public void setDotSize(float value) {
        // DENSITY_DEFAULT is 160, so a radius of 3 at 480 dpi becomes 9 pixels.
        fDotSize = value * fDensityDpi / DisplayMetrics.DENSITY_DEFAULT;
		requestLayout();
		invalidate();
	}

	public void setDotColor(int value) {
        fDotColor = value;
		invalidate();
	}

	public void setActiveDotColor(int value) {
        fActiveDotColor = value;
		invalidate();
	}

	public void setPages(int value) {
        fPages = value;
		requestLayout();
		invalidate();
	}

	public void setActivePage(int value) {
        fActivePage = value;
        // Values past the page count wrap back to the first page.
        if (fActivePage > fPages) fActivePage = 1;
		invalidate();
	}

	public int getActiveWidth() {
        return (int) (fPages * 4 * fDotSize);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// With 5 pages and a 9 px radius the view asks for 180 by 36 pixels, unless the parent's
		// spec forces or caps the size.
		int height = (int) (4 * fDotSize);
		int width = (int) (fPages * 4 * fDotSize);

		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize; // Must be this size
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize); // Can't be bigger than...
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize; // Must be this size
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize); // Can't be bigger than...
		}

		setMeasuredDimension(width, height);
	}
	
	@Override 
	protected void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
	    int cy = getHeight() / 2;
	    float cx = getWidth();
	    // Starts at the first cell's centre with the row centred horizontally. For example, a 300
	    // px wide view with that 180 px row puts the first dot at 60 + 18 = 78.
	    cx = (cx - fPages * fDotSize * 4) / 2 + fDotSize * 2;
	    
	    for (int i=0; i<fPages; i++) {
			if (i == fActivePage-1) {
			    // The color is set for each dot, so setDotColor and setActiveDotColor only need to
			    // invalidate.
			    fDotPaint.setColor(fActiveDotColor);
			} else {
			    fDotPaint.setColor(fDotColor);
			}
	        canvas.drawCircle(cx, cy, fDotSize, fDotPaint);
	        cx += fDotSize * 4;
	    }
	}

}
