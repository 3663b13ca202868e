/*
 * Drives the poster gallery opened from the menu's gallery section and the full-size viewer it
 * opens on a double tap. openGallery goes through the menu, checks which activity the intent
 * names, builds that activity and gives it a second of looper time. started returns each next
 * intent and fails when nothing was started. Posters are recognised by the colour of their centre
 * pixel: shown collects these colours from the switcher's children. Bars count as visible only
 * when shown and not slid away, which is the check onScreen makes. Gestures come from Run, and
 * each one advances the looper by a second.
 */
package hr.zenrevia.sf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.style.URLSpan;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import hr.talravo.epixeditions.FotoActivity;
import hr.talravo.epixeditions.PagesSwitcherActivity;
import hr.talravo.xfoto.FotoSlidesHolder;
import hr.talravo.xspark.XButtonBar;
import hr.talravo.xspark.XImageStripMarkerView;
import hr.talravo.xspark.XScrollLayout;
import hr.zenrevia.sf.symposium.SymposiumMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * J17 the poster gallery from the menu's "gallery" section, J18 the full-size poster from a double
 * tap there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * Reading the next started intent consumes it, so each call sees the intent started after the
     * previous one.
     */
    private static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }

    private static PagesSwitcherActivity openGallery() {
        SymposiumMenuActivity.openMenuActivity(RuntimeEnvironment.getApplication(), "gallery", "gallery", "Gallery");
        Intent intent = started();
        assertEquals(PagesSwitcherActivity.class.getName(), intent.getComponent().getClassName());
        PagesSwitcherActivity gallery = Robolectric.buildActivity(PagesSwitcherActivity.class, intent).setup().get();
        // A second of looper time lets the first poster load before the checks.
        Run.idle(1000);
        return gallery;
    }

    /**
     * The centre-pixel colours expected of the first and the second poster.
     */
    private static final int BLADE_RUNNER = 0xff724039;
    private static final int BACK_TO_THE_FUTURE = 0xffbf5e26;

    /** The colours of the posters the switcher holds (its own and the one it slides out). */
    private static java.util.Set<Integer> shown(ViewGroup switcher) {
        // An ImageSwitcher keeps both the current and the outgoing image, so callers test
        // membership rather than equality. Drawables that are not bitmaps, or have no bitmap, are
        // skipped.
        java.util.Set<Integer> colors = new java.util.HashSet<>();
        for (int i = 0; i < switcher.getChildCount(); i++) {
            android.graphics.drawable.Drawable d = ((ImageView) switcher.getChildAt(i)).getDrawable();
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
                android.graphics.Bitmap b = ((BitmapDrawable) d).getBitmap();
                colors.add(b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
            }
        }
        return colors;
    }

    /** Shown and not slid away. */
    private static boolean onScreen(View v) {
        // The bars slide out by translation while staying visible, so isShown alone cannot tell
        // whether they are on screen.
        return v.isShown() && v.getTranslationY() == 0;
    }

    @Test
    public void galleryShowsPostersSwipesStripBarsCaptionAndMenu() {
        PagesSwitcherActivity gallery = openGallery();
        assertEquals(24, FotoSlidesHolder.slides().count());
        assertEquals(0, FotoSlidesHolder.slides().getActive());
        // The strip marker reports 1 while the holder's active index is 0.
        assertEquals(1, ((XImageStripMarkerView) gallery.findViewById(R.id.top_navigation)).getActive());
        ImageSwitcher switcher = (ImageSwitcher) ((ViewGroup) gallery.findViewById(R.id.content_container)).getChildAt(0);
        assertTrue(shown(switcher).contains(BLADE_RUNNER));

        // swipe left: the next poster; swipe right: back
        Run.touch(gallery, 300, 400, 200, 400);
        assertEquals(1, FotoSlidesHolder.slides().getActive());
        assertTrue(shown(switcher).contains(BACK_TO_THE_FUTURE));
        Run.touch(gallery, 200, 400, 300, 400);
        assertEquals(0, FotoSlidesHolder.slides().getActive());
        assertTrue(shown(switcher).contains(BLADE_RUNNER));

        // the strip: 24 thumbnails, each with its poster; a tap on one goes there
        ViewGroup strip = (ViewGroup) ((ViewGroup) ((ViewGroup) gallery.findViewById(R.id.strip)).getChildAt(0)).getChildAt(0);
        assertEquals(24, strip.getChildCount());
        android.graphics.Bitmap thumbnail = ((BitmapDrawable) ((ImageView) strip.getChildAt(1)).getDrawable()).getBitmap();
        assertEquals(BACK_TO_THE_FUTURE, thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2));
        // Tapping thumbnail 5 and idling makes slide 5 active.
        strip.getChildAt(5).performClick();
        Run.idle(1000);
        assertEquals(5, FotoSlidesHolder.slides().getActive());

        // a tap toggles the bars
        View bar = gallery.findViewById(R.id.bottom_navigation);
        View top = gallery.findViewById(R.id.content_top);
        // The bottom bar starts off screen. A tap, with down and up at one point, shows it and a
        // second tap hides it again. While shown, the bar stays under a quarter of the root's
        // height.
        assertFalse(onScreen(bar));
        Run.touch(gallery, 250, 400, 250, 400);
        assertTrue(onScreen(bar));
        assertTrue(bar.getHeight() < bar.getRootView().getHeight() / 4);
        Run.touch(gallery, 250, 400, 250, 400);
        assertFalse(onScreen(bar));
        // the strip has its own open button
        assertFalse(onScreen(top));
        gallery.findViewById(R.id.menu_strip_open).performClick();
        Run.idle(1000);
        assertTrue(onScreen(top));

        // swipe up: the title and the credit with its link
        View content = gallery.findViewById(R.id.bottom_content);
        assertFalse(onScreen(content));
        // A drag up by 100 pixels, from y 500 to y 400, brings the bottom content with the title
        // and credit on screen.
        Run.touch(gallery, 250, 500, 250, 400);
        assertTrue(onScreen(content));
        assertEquals("E.T.", ((TextView) content.findViewById(R.id.title)).getText().toString());
        TextView credit = content.findViewById(R.id.text);
        // The credit holds URL spans, and it needs a movement method for those links to react to
        // touches. Clicking the first span starts a view intent whose data is that link.
        URLSpan[] links = ((Spanned) credit.getText()).getSpans(0, credit.length(), URLSpan.class);
        assertEquals("http://www.originalvintagemovieposters.com", links[0].getURL());
        assertNotNull(credit.getMovementMethod());
        links[0].onClick(credit);
        assertEquals("http://www.originalvintagemovieposters.com", started().getDataString());

        // the bottom bar's main menu opens the convention menu
        ((XButtonBar) gallery.findViewById(R.id.bottom_navigation)).getButton(0).performClick();
        assertEquals(SymposiumMenuActivity.class.getName(), started().getComponent().getClassName());

        // a bar button added after the content buttons has an id of its own
        XButtonBar buttons = gallery.findViewById(R.id.bottom_navigation);
        // The id returned by addButton must find the last child, so it does not collide with the
        // ids of the content buttons.
        int added = buttons.addButton("", R.drawable.ic_action_menu_sh);
        assertSame(buttons.getChildAt(buttons.getChildCount() - 1), buttons.getButton(added));
    }

    @Test
    public void doubleTapOpensThePosterFullSizePannableAndDoubleTapClosesIt() {
        PagesSwitcherActivity gallery = openGallery();
        // A double tap on the gallery starts the full-size viewer.
        Run.doubleTap(gallery, 250, 400);
        Intent intent = started();
        assertEquals(FotoActivity.class.getName(), intent.getComponent().getClassName());

        FotoActivity foto = Robolectric.buildActivity(FotoActivity.class, intent).setup().get();
        Run.idle(500);
        ImageView image = foto.findViewById(R.id.image);
        android.graphics.Bitmap poster = ((BitmapDrawable) image.getDrawable()).getBitmap();
        View screen = foto.getWindow().getDecorView();
        // The poster is at least twice the screen in each direction, so there is room to pan.
        assertTrue(poster.getWidth() >= 2 * screen.getWidth() && poster.getHeight() >= 2 * screen.getHeight());
        assertEquals(BLADE_RUNNER, poster.getPixel(poster.getWidth() / 2, poster.getHeight() / 2));

        // it opens at the poster's centre and pans with the finger
        ViewGroup vertical = (ViewGroup) ((ViewGroup) foto.findViewById(R.id.root)).getChildAt(0);
        View horizontal = vertical.getChildAt(0);
        int x = horizontal.getScrollX(), y = vertical.getScrollY();
        assertTrue(x > 0 && y > 0);
        // The finger moves from (300, 400) to (200, 300), 100 left and 100 up, so each scroll
        // offset grows by exactly 100.
        Run.touch(foto, 300, 400, 200, 300);
        assertEquals(x + 100, horizontal.getScrollX());
        assertEquals(y + 100, vertical.getScrollY());

        assertFalse(foto.isFinishing());
        // A double tap in the viewer finishes it.
        Run.doubleTap(foto, 250, 400);
        assertTrue(foto.isFinishing());
        int[] taps = {0};
        ((XScrollLayout) foto.findViewById(R.id.root)).setOnDoubleTapListener(v -> taps[0]++);
        Run.doubleTap(foto, 250, 400);
        assertEquals(1, taps[0]);
    }

}
