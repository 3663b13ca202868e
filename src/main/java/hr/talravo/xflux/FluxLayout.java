/*
 * A LinearLayout that tracks child views registered as clickable and gives them the same click
 * listener it gets. A listener is applied only to views registered before setOnClickListener runs,
 * so addClickable must come first. removeAllViews also forgets the registered views.
 */
package hr.talravo.xflux;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class FluxLayout extends LinearLayout {

    public Flux.Action.OnActionListener actionListener;

    protected List<View> clickableViews = new ArrayList<View>();

    public FluxLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public FluxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FluxLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        clickableViews.clear();
    }

    /**
     * Marks the view clickable and records it; it gets a listener only from a later
     * setOnClickListener call.
     */
    public void addClickable(View clickable) {
        clickable.setClickable(true);
        clickableViews.add(clickable);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        for (View v : clickableViews) {
            v.setOnClickListener(l);
        }
    }

    /**
     * Only stores the listener; nothing in this class calls it.
     */
    public void setOnActionListener(Flux.Action.OnActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
