/*
 * Inflates a layout with a scroll view and an image into this view, then routes listeners to those
 * children: touches go to the image and scroll position changes go to the scroll view. Each setter
 * looks its child up again on every call, so the layout must already be inflated.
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
 * View containing scrollable content.
 *
 * The child views are:
 * - spark_scroll
 * - spark_image
 */
public class SlideContentView extends XBaseLayoutView {

    public SlideContentView(Context context) {
        super(context);
    }

    public SlideContentView(Context context, AttributeSet attrs) {
        // Passes 0 as defStyleAttr, so no default style attribute is given.
        this(context, attrs, 0);
    }

    public SlideContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        super.init(context, attrs, defStyleAttr);
        // attachToRoot is true, so the inflated children hang directly under this view and
        // findViewById on it finds them.
        LayoutInflater.from(context).inflate(R.layout.spark_slide_content, this, true);
    }

    @Override
    public void setTouchListener(View.OnTouchListener listener) {
        ImageView image = findViewById(R.id.spark_image);
        image.setOnTouchListener(listener);
    }

    @Override
    public void setScrollListener(XView.OnOffsetChangedListener listener) {
        XScrollView scroll = findViewById(R.id.spark_scroll);
        scroll.setOnScrollPositionListener(listener);
    }
}
