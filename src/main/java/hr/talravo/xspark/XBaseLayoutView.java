/*
 * Abstract FrameLayout base whose three constructors all call init, which sets device from
 * XDevice.deviceFromContext. A subclass overriding init must call super.init, or device stays
 * null. The Respondable listener setters do nothing here, so listeners passed to them are dropped
 * unless a subclass overrides them.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class XBaseLayoutView
	extends FrameLayout
	implements XView.Respondable
{
	public XDevice device;

	public XBaseLayoutView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public XBaseLayoutView(Context context, AttributeSet attrs) {
		// defStyle 0 is passed both to the superclass and to init.
		super(context, attrs, 0);
		init(context, attrs, 0);
	}

	public XBaseLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	protected void init(Context context, AttributeSet attrs, int defStyle) {
		device = XDevice.deviceFromContext(context);
	}

	@Override
	public void setClickListener(OnClickListener listener) {
	}

	@Override
	public void setTouchListener(OnTouchListener listener) {
	}

	@Override
	public void setScrollListener(XView.OnOffsetChangedListener offsetChangedListener) {
	}
}
