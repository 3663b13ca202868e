/*
 * Extends ImageView to draw a rectangular stroke border over the image, inset from each edge by a
 * padding. The border is one color or a vertical gradient between two colors. Width and padding
 * are given in dp and scaled by screen density, and a negative width hides the border.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

public class XImageView extends ImageView {

	private float density;
	private Paint borderPaint;
	/**
	 * Starts negative, so no border is drawn until a width of zero or more is set.
	 */
	private float borderWidth = -1;
	private float borderPadding = 0;
	private float pxBorderPadding = 0;
	private int borderStartColor = Color.LTGRAY;
	private int borderEndColor = Color.DKGRAY;

	public XImageView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public XImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public XImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		density = context.getResources().getDisplayMetrics().density;
		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(borderStartColor);
		setBorderWidth(borderWidth);
	}

	public void setBorderWidth(float value) {
		borderWidth = value;
		// A negative value only hides the border, and the stroke keeps its last pixel width.
		if (borderWidth >= 0) {
			borderPaint.setStrokeWidth(borderWidth * density);
		}
		invalidate();
	}

	public void setBorderPadding(float value) {
		borderPadding = value;
		pxBorderPadding = borderPadding * density;
		invalidate();
	}

	public void setBorderStartColor(int color) {
		borderStartColor = color;
		// Before layout getHeight is 0, so the gradient spans nothing until onSizeChanged rebuilds
		// it with the real height.
		setBorderShader(getHeight());
		invalidate();
	}

	public void setBorderEndColor(int color) {
		borderEndColor = color;
		setBorderShader(getHeight());
		invalidate();
	}

	private void setBorderShader(int height) {
		borderPaint.setColor(borderStartColor);
		if (borderStartColor == borderEndColor) {
			borderPaint.setShader(null);
		} else {
			// The gradient runs top to bottom over the view height, and equal colors drop the
			// shader so the border is drawn flat.
			borderPaint.setShader(new LinearGradient(0, 0, 0, height, borderStartColor, borderEndColor, Shader.TileMode.MIRROR));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setBorderShader(h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (borderWidth >= 0) {
			canvas.drawRect(pxBorderPadding, pxBorderPadding, getWidth() - pxBorderPadding, getHeight() - pxBorderPadding, borderPaint);
		}
	}

}
