/*
 * Drives the library's custom views directly in Robolectric, outside any screen. One test counts
 * the drawables an animated view sets while it plays and after it stops. Another checks that a
 * flow layout, a page marker and an expander size or draw themselves from their content or side. A
 * third checks that the slider and visibility helpers show a hidden panel again. The layout and
 * chevron helpers let the tests compare views by their laid-out size and by the lines they draw.
 */
package hr.talravo.xspark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import hr.zenrevia.sf.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The library views no screen drives this way: animation frames, content sizes, showing again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XViewsTest {

    /**
     * Every view in the tests is built on Robolectric's application context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Exact measure specs force the size to width by height whatever the content wants. The tests
     * call this again after a change so that the change reaches the measured size and the layout.
     */
    private static void layout(View v, int width, int height) {
        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        v.layout(0, 0, width, height);
    }

    /**
     * Calls onDraw on a Canvas whose drawLines keeps a copy of the points, and returns null if no
     * lines were drawn. The one-element array lets the anonymous class write a result the method
     * can return.
     */
    private static float[] chevron(XExpanderView v) {
        float[][] drawn = new float[1][];
        v.onDraw(new Canvas() {
            @Override
            public void drawLines(float[] points, Paint paint) {
                // The copy keeps the recorded points even if the caller reuses the array.
                drawn[0] = points.clone();
            }
        });
        return drawn[0];
    }

    @Test
    public void animationLoadedFromAnimDataPlaysOneFrameEachTickAndStops() {
        // Each setImageDrawable call counts as one frame shown.
        int[] frames = {0};
        XAnimatedView view = new XAnimatedView(context, null) {
            @Override
            public void setImageDrawable(Drawable drawable) {
                frames[0]++;
                super.setImageDrawable(drawable);
            }
        };
        // frames img11 and img12, img10 at rest
        view.loadAnimation(view.new AnimData("img1", 2, 0, 0));
        // Calling play a second time must not add a second run of frames, or the count below would
        // be higher.
        view.playAnimation(true);
        view.playAnimation(true);
        Run.idle(260);
        // Over 260 ms of looper time the view sets 10 drawables.
        assertEquals(10, frames[0]);
        view.stopAnimation();
        Run.idle(260);
        // Stopping sets exactly one more drawable, and the next 260 ms add none, so frames no
        // longer run.
        assertEquals(11, frames[0]);
    }

    @Test
    public void viewsSizedToContentFollowTheirContent() {
        // a narrow child, then a wider one on a row of its own
        XFlowLayout flow = new XFlowLayout(context);
        flow.addView(new View(context), new XFlowLayout.LayoutParams(30, 10));
        flow.addView(new View(context), new XFlowLayout.LayoutParams(80, 10));
        // The width is at most 100, and 30 + 80 = 110 exceeds it, so the second child wraps. The
        // width is then the wider row, 80, and the height is two rows of 10, which is 20.
        flow.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(80, flow.getMeasuredWidth());
        assertEquals(20, flow.getMeasuredHeight());

        FrameLayout parent = new FrameLayout(context);
        XPageMarkerView marker = new XPageMarkerView(context);
        parent.addView(marker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        layout(parent, 1000, 1000);
        // The width under wrap content with the default page count is the baseline.
        int fivePages = marker.getWidth();
        marker.setPages(10);
        layout(parent, 1000, 1000);
        // The width grows with the page count: twice the pages give twice the width.
        assertEquals(2 * fivePages, marker.getWidth());

        // the side changed on a view of fixed size draws as a view laid out with that side
        XExpanderView expander = new XExpanderView(context);
        layout(expander, 100, 100);
        expander.setSide(XSide.Left);
        layout(expander, 100, 100);
        XExpanderView left = new XExpanderView(context);
        left.setSide(XSide.Left);
        layout(left, 100, 100);
        // The expander that changed side after its first layout must draw exactly the points of
        // one given that side before layout; a delta of 0 demands equality.
        assertArrayEquals(chevron(left), chevron(expander), 0);
    }

    @Test
    public void hiddenViewsShowAgain() {
        View panel = new View(context);
        XViewSlider slider = new XViewSlider(context, panel, XSide.Bottom);
        // With AutoHide off the slider does not hide the panel again by itself, so the check sees
        // only what gone and show did.
        slider.AutoHide = false;
        slider.navigationSize(100);
        slider.gone();
        slider.show();
        assertEquals(View.VISIBLE, panel.getVisibility());

        XViewVisibility visibility = new XViewVisibility(panel);
        visibility.hide();
        // Toggling a hidden panel makes it visible.
        visibility.toggle();
        assertEquals(View.VISIBLE, panel.getVisibility());
    }
}
