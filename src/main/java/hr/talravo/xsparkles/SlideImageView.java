/*
 * Inflates a layout holding one image into this view and sends any touch listener to that image;
 * it overrides no other listener setter.
 */
package hr.talravo.xsparkles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import hr.talravo.xspark.XBaseLayoutView;

/**
 * View with an image.
 *
 * The child views are:
 * - spark_image
 */
public class SlideImageView extends XBaseLayoutView {

    public SlideImageView(Context context) {
        super(context);
    }

    public SlideImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        super.init(context, attrs, defStyleAttr);
        // The children are attached to this view, which is what lets setTouchListener find the
        // image by id.
        LayoutInflater.from(context).inflate(R.layout.spark_slide_image, this, true);
    }

    @Override
    public void setTouchListener(View.OnTouchListener listener) {
        ImageView image = findViewById(R.id.spark_image);
        // Only the image gets the listener, so touches elsewhere in this view do not reach it.
        image.setOnTouchListener(listener);
    }
}
