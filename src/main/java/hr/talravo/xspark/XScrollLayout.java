/*
 * Lets one child be panned in both directions by nesting a horizontal scroll view inside a
 * vertical one inside this frame. Children added to the layout are moved into the horizontal view,
 * and both inner views refuse touches, so touches fall through to this layout's onTouchEvent. That
 * method scrolls both views by the finger's movement and feeds a gesture detector that reports
 * double taps. scroll sets both positions directly.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

/**
 * a layout that scrolls its content both vertically and horizontally
 */
public class XScrollLayout extends FrameLayout {

    // nested scroll views
    private ScrollView vScroll;
    private HorizontalScrollView hScroll;
    /**
     * Sees every event handled by this layout, and its result is what onTouchEvent returns.
     */
    private GestureDetector gesture;
    // last touch position
    private float lastX;
    private float lastY;
    private XView.OnDoubleTapListener onDoubleTapListener;

    public XScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public XScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public XScrollLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        // vScroll is assigned before addView so that onViewAdded, which runs inside addView,
        // recognises it and leaves it in place. The inner views get null attributes, so XML
        // attributes apply only to this layout.
        vScroll = new VScroll(context, null, defStyle);
        vScroll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(vScroll);

        hScroll = new HScroll(context, null, defStyle);
        hScroll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        vScroll.addView(hScroll);

        gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true for it, so this layout
                // keeps receiving the move and up events of that gesture.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // GestureDetector calls onDoubleTap once, on the down event of the second tap, so
                // the listener fires once per double tap.
                if (onDoubleTapListener!=null) {
                    onDoubleTapListener.onDoubleTap(XScrollLayout.this);
                }
                return true;
            }
        });
    }

    // children added to this layout are moved into the inner horizontal scroll view
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // HorizontalScrollView accepts a single direct child, so only one child can be moved in
        // here.
        if (child!=hScroll && child!=vScroll) {
            removeView(child);
            hScroll.addView(child);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                final float x = event.getX();
                final float y = event.getY();

                // Calculate move
                final float dX = lastX - x;
                final float dY = lastY - y;

                // Scroll view
                vScroll.scrollBy(((int)dX), ((int)dY));
                hScroll.scrollBy(((int)dX), ((int)dY));
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_UP: {
                final float x = event.getX();
                final float y = event.getY();

                // Calculate move
                final float dX = lastX - x;
                final float dY = lastY - y;

                // Scroll view
                vScroll.scrollBy(((int)dX), ((int)dY));
                hScroll.scrollBy(((int)dX), ((int)dY));
                break;
            }
        }
        return gesture.onTouchEvent(event);
    }

    /**
     * Positions are absolute: the vertical view takes only y and the horizontal view only x.
     */
    public void scroll(int x, int y) {
        vScroll.scrollTo(0, y);
        hScroll.scrollTo(x, 0);
    }

    public void setOnDoubleTapListener(XView.OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
    }

    /**
     * Overridden to prevent touch events being intercepted
     */
    public static class VScroll extends ScrollView {
        public VScroll(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }
        public VScroll(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
        public VScroll(Context context) {
            super(context);
        }

        /**
         * Returning false passes touches back up to XScrollLayout, which scrolls this view itself.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return false;
        }
    }

    /**
     * Overridden to prevent touch events being intercepted
     */
    public static class HScroll extends HorizontalScrollView {
        public HScroll(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }
        public HScroll(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
        public HScroll(Context context) {
            super(context);
        }

        /**
         * As in VScroll, XScrollLayout drives this view's scrolling.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return false;
        }
    }
}
