/*
 * Static view helpers plus listener interfaces shared by the library's views. One helper toggles
 * visibility, two swap scroll bar thumbs by reflection, and the interfaces carry offset, size,
 * selection and tap callbacks.
 */
package hr.talravo.xspark;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class XView 
{
	public static void updateVisibility(View view, boolean value)
	{
		if (view != null) {
			if (value) {
				view.setVisibility(View.VISIBLE);
			} 
			else {
				// Uses GONE rather than INVISIBLE, so a hidden view takes no layout space. A null
				// view is ignored.
				view.setVisibility(View.GONE);
			}
		}
	}

	// replaces the scroll bar thumb through the hidden scroll cache of the view
	public static void setHScrollThumb(View scrollView, Drawable drawable) {
		// Any failure is swallowed, making the call a silent no-op. This covers an absent field or
		// method, and a scroll cache not yet created, whose null makes getClass throw.
		try {
            Field mScrollCacheField = View.class.getDeclaredField("mScrollCache");
            mScrollCacheField.setAccessible(true);
            Object mScrollCache = mScrollCacheField.get(scrollView);

            Field scrollBarField = mScrollCache.getClass().getDeclaredField("scrollBar");
            scrollBarField.setAccessible(true);
            Object scrollBar = scrollBarField.get(mScrollCache);

            Method method = scrollBar.getClass().getDeclaredMethod("setHorizontalThumbDrawable", Drawable.class);
            method.setAccessible(true);
            method.invoke(scrollBar, drawable);
        }
		catch (Exception e) { }
    }

	// replaces the scroll bar thumb through the hidden scroll cache of the view
	public static void setVScrollThumb(View scrollView, Drawable drawable) {
		// Follows the same path as setHScrollThumb but sets the vertical thumb, and failures are
		// ignored in the same way.
		try {
            Field mScrollCacheField = View.class.getDeclaredField("mScrollCache");
            mScrollCacheField.setAccessible(true);
            Object mScrollCache = mScrollCacheField.get(scrollView);

            Field scrollBarField = mScrollCache.getClass().getDeclaredField("scrollBar");
            scrollBarField.setAccessible(true);
            Object scrollBar = scrollBarField.get(mScrollCache);

            Method method = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
            method.setAccessible(true);
            method.invoke(scrollBar, drawable);
        }
		catch (Exception e) { }
    }

	public interface Recyclable {
		void recycle();
	}

	public interface Respondable {
		void setScrollListener(OnOffsetChangedListener listener);
		void setTouchListener(View.OnTouchListener listener);
		void setClickListener(View.OnClickListener listener);
	}
	
	/**
	 * XScrollView passes itself and its new horizontal and vertical scroll offsets.
	 */
	public interface OnOffsetChangedListener {
		void onOffsetChanged(View view, int x, int y);
	}
	
	public interface OnSizeChangedListener {
		void onSizeChanged(View view, int w, int h, int oldw, int oldh);
	}
	
	public interface OnSelectionChangedListener {
		void onViewSelected(View view);
		void onViewDeselected(View view);
	}

	/**
	 * XScrollLayout passes itself as the view.
	 */
	public interface OnDoubleTapListener {
		void onDoubleTap(View view);
	}

	public interface OnSingleTapListener {
		void onSingleTap(View view);
	}
}
