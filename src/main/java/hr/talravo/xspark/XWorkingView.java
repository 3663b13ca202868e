/*
 * A centred busy indicator. Each constructor adds one indeterminate ProgressBar drawn with the
 * progress_ring drawable, and startWorking and stopWorking only switch the container's visibility.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class XWorkingView extends RelativeLayout {


    public XWorkingView(Context context) {

        super(context);


        init(context, null, 0);
    }

    public XWorkingView(Context context, AttributeSet attrs) {

        super(context, attrs);

        init(context, attrs, 0);
    }

    public XWorkingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.setGravity(Gravity.CENTER);
        ProgressBar pb = new ProgressBar(context);
        pb.setIndeterminate(true);
        Drawable progressDrawable = context.getResources().getDrawable(R.drawable.progress_ring);
        pb.setIndeterminateDrawable(progressDrawable);
        this.addView(pb);
    }

    public void startWorking() {
        this.setVisibility(VISIBLE);
    }

    public void stopWorking() {
        // Uses GONE rather than INVISIBLE, so the container gives up its space in the layout while
        // idle.
        this.setVisibility(GONE);
    }
}
