/*
 * Shows a scrollable row or column of image thumbnails and tracks which one is selected. A
 * LinearLayout holds the XImageView children inside a scroll container whose type follows the
 * orientation. setOrientation swaps that container but keeps the children, and updateLayout then
 * reapplies their sizes. Images come from resource ids or from URLs loaded asynchronously through
 * a DataResolver. Taps and setActiveView both go through onImageClick, which moves the border to
 * the chosen child and reports a zero-based index, while setActiveView and getActive count from
 * one.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hr.talravo.xlib.IXOnPositionListener;
import hr.talravo.xspark.provider.DataResolver;
import hr.talravo.xspark.provider.ImageViewDataLoader;

import java.util.Iterator;

public class XImageStripView extends FrameLayout {

	/**
	 * These match LinearLayout.HORIZONTAL and VERTICAL, so the android:orientation value read in
	 * init can be used as it is.
	 */
	public static int HORIZONTAL = 0;
	public static int VERTICAL = 1;

	private float density;
	/**
	 * The child currently drawn with a border, or null before any selection.
	 */
	private XImageView activeView = null;
	private LinearLayout layout;
	private FrameLayout scrollView;
	/**
	 * Every child shares this one LayoutParams object, so updateLayout can change its fields once
	 * and reassign it to all of them.
	 */
	private LinearLayout.LayoutParams layoutParams;
	protected IXOnPositionListener onPositionListener = null;

	private int orientation = HORIZONTAL;
	/**
	 * These are pixels, and the defaults of 100 are not density-scaled until setStripWidth or
	 * setStripHeight is called.
	 */
	private int stripWidth = 100;
	private int stripHeight = 100;

	private float borderWidth = 6;
	private float borderPadding = 0;
	private int borderStartColor = 0xffffc700;
	private int borderEndColor = 0xffffc700;

	public final DataResolver.CallbackCache loaderCache = new DataResolver.CallbackCache();

	public XImageStripView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public XImageStripView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public XImageStripView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	protected void init(Context context, AttributeSet attrs, int defStyle) {
		density = context.getResources().getDisplayMetrics().density;
		layout = new LinearLayout(context);

		int ori = HORIZONTAL;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XImageStripView, defStyle, 0);
			try {
				// Falls back to horizontal when the attribute is absent, and the TypedArray is
				// recycled even if reading throws.
				ori = a.getInt(R.styleable.XImageStripView_android_orientation, HORIZONTAL);
			} finally {
				a.recycle();
			}
		}
		setOrientation(ori);
	}

	public void setOrientation(int ori) {
		if (ori == VERTICAL) {
			orientation = VERTICAL;
			// Detaches the old container and wraps the same LinearLayout in a new XScrollView, so
			// images already added survive the switch.
			if (layout != null) {
				if (scrollView != null) {
					scrollView.removeView(layout);
					removeView(scrollView);
				}
				scrollView = new XScrollView(layout.getContext());
				addView(scrollView);
				layout.setOrientation(LinearLayout.VERTICAL);
				scrollView.addView(layout);
				layoutParams = new LinearLayout.LayoutParams(stripWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		} else {
			orientation = HORIZONTAL;
			if (layout != null) {
				if (scrollView != null) {
					scrollView.removeView(layout);
					removeView(scrollView);
				}
				scrollView = new XHorizontalScrollView(layout.getContext());
				addView(scrollView);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				scrollView.addView(layout);
				layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, stripHeight);
			}
		}
		// Pushes the new LayoutParams and size limits onto the existing children.
		updateLayout();
	}

	public void setBorderWidth(float value) {
		borderWidth = value;
	}

	public void setBorderPadding(float value) {
		borderPadding = value;
	}

	public void setBorderStartColor(int color) {
		borderStartColor = color;
	}

	public void setBorderEndColor(int color) {
		borderEndColor = color;
	}

	public void setStripWidth(int width) {
		// Converts dp to pixels, so 100 at density 2.0 gives 200. Only a vertical strip is laid
		// out again, because width is its fixed side.
		stripWidth = (int) (width * density);
		if (orientation == VERTICAL) {
			updateLayout();
		}
	}

	public void setStripHeight(int height) {
		stripHeight = (int) (height * density);
		if (orientation == HORIZONTAL) {
			updateLayout();
		}
	}

	public void setOnPositionListener(IXOnPositionListener listener) {
		onPositionListener = listener;
	}

	public void setActiveView(int index) {
		// index is one-based, so 1 picks the first child. An index of 0 or past the end gives
		// null, which only hides the current border, or does nothing if none is active.
		View v = layout.getChildAt(index - 1);
		if (v == null && activeView != null) {
			activeView.setBorderWidth(-1);
		} else if (v != activeView) {
			// Hands the child to the container's focusOnView, then selects it through the same
			// path as a tap, so the position listener fires too.
			if (scrollView instanceof XScrollView) {
				((XScrollView) scrollView).focusOnView(v);
			} else if (scrollView instanceof XHorizontalScrollView) {
				((XHorizontalScrollView) scrollView).focusOnView(v);
			}
			onImageClick(v);
		}
	}

	/**
	 * Returns 0 when nothing is active, otherwise the one-based child position, as setActiveView
	 * takes it.
	 */
	public int getActive() {
		if (activeView == null)
			return 0;
		return layout.indexOfChild(activeView) + 1;
	}

	protected void onImageClick(View view) {
		// A second tap on the already active image is passed on as a click on the strip itself
		// instead of reselecting it.
		if (activeView == view) {
			callOnClick();
		} else {
			if (activeView != null) {
				// A negative width makes XImageView skip drawing its border.
				activeView.setBorderWidth(-1);
			}
			int index = layout.indexOfChild(view);
			activeView = (XImageView) view;
			activeView.setBorderWidth(borderWidth);
			if (onPositionListener != null) {
				// Reports the zero-based child index, which is one less than getActive returns.
				onPositionListener.onPositionChanged(index);
			}
		}
	}

	protected void updateLayout() {
		if (layout == null)
			return;
		// The free axis gets an unlimited max size so that a cap set by addImage under the
		// previous orientation no longer limits it.
		if (orientation == HORIZONTAL) {
			layout.setMinimumWidth(0);
			layout.setMinimumHeight(stripHeight);
			layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams.height = stripHeight;
			for (int i = 0; i < layout.getChildCount(); i++) {
				// Each child is cast to ImageView, so the layout may hold only image views.
				ImageView imageView = (ImageView) layout.getChildAt(i);
				imageView.setMaxWidth(Integer.MAX_VALUE);
				imageView.setMaxHeight(stripHeight);
				imageView.setLayoutParams(layoutParams);
			}
		} else {
			layout.setMinimumHeight(0);
			layout.setMinimumWidth(stripWidth);
			layoutParams.width = stripWidth;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			for (int i = 0; i < layout.getChildCount(); i++) {
				ImageView imageView = (ImageView) layout.getChildAt(i);
				imageView.setMaxWidth(stripWidth);
				imageView.setMaxHeight(Integer.MAX_VALUE);
				imageView.requestLayout();
				imageView.setLayoutParams(layoutParams);
			}
		}
		layout.requestLayout();
	}

	public void addImage(int id) {
		XImageView view = new XImageView(layout.getContext());
		view.setVisibility(VISIBLE);
		// adjustViewBounds plus a max on the fixed axis keeps the aspect ratio. For example, a
		// 400x200 image in a 100 px high strip comes out about 200 px wide.
		view.setAdjustViewBounds(true);
		if (orientation == HORIZONTAL) {
			view.setMaxHeight(stripHeight);
		} else {
			view.setMaxWidth(stripWidth);
		}
		view.setScaleType(ImageView.ScaleType.FIT_START);
		view.setLayoutParams(layoutParams);
		view.setImageResource(id);
		view.setBorderWidth(-1);
		view.setBorderPadding(borderPadding);
		view.setBorderStartColor(borderStartColor);
		view.setBorderEndColor(borderEndColor);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onImageClick(v);
			}
		});
		layout.addView(view);
	}

	public void addImages(Iterator<Integer> images) {
		while (images.hasNext()) {
			addImage(images.next());
		}
	}

	public void addImage(DataResolver resolver, String url) {
		XImageView view = new XImageView(layout.getContext());
		view.setVisibility(VISIBLE);
		view.setAdjustViewBounds(true);
		if (orientation== HORIZONTAL) {
			view.setMaxHeight(stripHeight);
		} else {
			view.setMaxWidth(stripWidth);
		}
		view.setScaleType(ImageView.ScaleType.FIT_START);
		view.setLayoutParams(layoutParams);
		view.setBorderWidth(-1);
		view.setBorderPadding(borderPadding);
		view.setBorderStartColor(borderStartColor);
		view.setBorderEndColor(borderEndColor);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onImageClick(v);
			}
		});
		layout.addView(view);
		// The loader is kept in loaderCache and gets both strip dimensions whatever the
		// orientation.
		ImageViewDataLoader loader = new ImageViewDataLoader(view, resolver);
		loaderCache.add(loader);
		loader.size(stripWidth, stripHeight).loadAsync(url);
	}

	public void addImages(DataResolver resolver, Iterator<String> images) {
		while (images.hasNext()) {
			addImage(resolver, images.next());
		}
	}

	public void setScrollThumb(Drawable drawable) {
		// Sets the thumb on the current container only. setOrientation builds a new container, so
		// call this again after changing orientation.
		XView.setHScrollThumb(scrollView, drawable);
		XView.setVScrollThumb(scrollView, drawable);
	}

}
