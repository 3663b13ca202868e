/*
 * Inflates a layout with an image and a scroll view into this view, then sends clicks to the image
 * and scroll position changes to the scroll view.
 */
package hr.talravo.xsparkles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import hr.talravo.xspark.XBaseLayoutView;
import hr.talravo.xspark.XScrollView;
import hr.talravo.xspark.XView;

/**
 * View with an image and scrollable content.
 *
 * The child views are:
 * - spark_image
 * - spark_scroll
 */
public class SlideWebView extends XBaseLayoutView {

    public SlideWebView(Context context) {
        super(context);
    }

    public SlideWebView(Context context, AttributeSet attrs) {
        // Delegates with defStyleAttr 0, so no default style attribute is given.
        this(context, attrs, 0);
    }

    public SlideWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        super.init(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.spark_slide_web, this, true);
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        ImageView image = findViewById(R.id.spark_image);
        // Only the image gets the click listener; the scroll view is not given it.
        image.setOnClickListener(listener);
    }

    @Override
    public void setScrollListener(XView.OnOffsetChangedListener listener) {
        XScrollView scroll = findViewById(R.id.spark_scroll);
        // The listener is handed to the scroll view as is, with no wrapping and no removal of an
        // earlier one here.
        scroll.setOnScrollPositionListener(listener);
    }
}
