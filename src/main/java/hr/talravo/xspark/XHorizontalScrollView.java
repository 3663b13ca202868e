/*
 * A horizontal scroll view that can bring a child into view by centring it.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class XHorizontalScrollView extends HorizontalScrollView {

	public XHorizontalScrollView(Context context) {
		super(context);
	}

	public XHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void focusOnView(final View view) {
		Rect vr = new Rect();
		this.getHitRect(vr);
		
		// Only a wholly hidden view triggers the scroll.
		if (!view.getLocalVisibleRect(vr)) {
			this.post(new Runnable() {
				@Override
				public void run() {
					int left = view.getLeft();
					int right = view.getRight();
					int sw = getWidth();
					// Centres the view: left 600, right 800 and width 400 scroll to 500.
					// smoothScrollTo clamps the result to the scroll range.
					smoothScrollTo((left + right - sw)/2, 0);
				}
			});
		}
	}
}
