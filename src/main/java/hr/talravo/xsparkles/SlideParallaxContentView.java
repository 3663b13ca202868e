/*
 * Inflates a layout with content over a background image, plus an app bar, and routes listeners to
 * those children. Clicks go to both the image and the content, touches only to the image, and
 * scroll offsets come from the app bar. The app bar listener is wrapped so its single offset fits
 * the XView listener. The field keeps the current wrapper so that a later call can detach it.
 */
package hr.talravo.xsparkles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.appbar.AppBarLayout;

import hr.talravo.xspark.XBaseLayoutView;
import hr.talravo.xspark.XView;

/**
 * A view with parallax content over a background image.
 *
 * The child views are:
 * - spark_content
 * - spark_image
 */
public class SlideParallaxContentView extends XBaseLayoutView {

    /**
     * The wrapper that the latest setScrollListener call registered on the app bar; null until the
     * first call.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    public SlideParallaxContentView(Context context) {
        super(context);
    }

    public SlideParallaxContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideParallaxContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        super.init(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.spark_slide_parallax_content, this, true);
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        ImageView image = findViewById(R.id.spark_image);
        image.setOnClickListener(listener);

        View content = findViewById(R.id.spark_content);
        // One listener instance handles clicks on both children, so it can only tell them apart by
        // the view it is given.
        content.setOnClickListener(listener);
    }

    @Override
    public void setTouchListener(View.OnTouchListener listener) {
        ImageView image = findViewById(R.id.spark_image);
        image.setOnTouchListener(listener);
    }

    @Override
    public void setScrollListener(final XView.OnOffsetChangedListener listener) {
        AppBarLayout appBar = findViewById(R.id.app_bar);
        // Each call replaces the wrapper of the call before, so a null listener clears it.
        appBar.removeOnOffsetChangedListener(offsetChangedListener);
        // The new wrapper is stored in the field in the same expression that registers it, so the
        // next call removes exactly this one.
        appBar.addOnOffsetChangedListener(offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The app bar reports one offset, which is passed as the third argument with 0 as
                // the second; an offset of -40 arrives as (appBar, 0, -40).
                if (listener != null) listener.onOffsetChanged(appBarLayout, 0, offset);
            }
        });
    }
}
