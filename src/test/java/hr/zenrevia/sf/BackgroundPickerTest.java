/*
 * Walks from the settings to the background picker and on to the countdown with native graphics,
 * checking that the picked picture is the one drawn behind the countdown. The SettingsTest helpers
 * wait for the app's start and open the settings. Pictures are compared by the colour of their
 * centre pixel, taken by centre from decoded resources and from what the views hold or draw.
 */
package hr.zenrevia.sf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import hr.zenrevia.sf.symposium.SymposiumMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * J16: the settings' background button opens the grid of the 12 thumbnails; tapping the fifth
 * makes its picture the countdown's background.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundPickerTest {

    /**
     * Native graphics mode gives these bitmaps real pixels, so centre colours can be compared.
     */
    static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void tappedThumbnailBecomesTheCountdownBackground() throws Exception {
        SettingsTest.awaitStart();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AppSettingsActivity> settings = SettingsTest.openSettings();
        SettingsTest.row(settings.get(), "Choose a background").findViewById(android.R.id.title).performClick();
        // The click starts the picker and finishes the settings screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(settings.get().isFinishing());

        MainContentActivity picker = Robolectric.buildActivity(MainContentActivity.class, intent).setup().get();
        // Idling the main looper lets the grid create its children before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = picker.findViewById(R.id.gridView);
        assertEquals(12, grid.getAdapter().getCount());
        // Child 4 is the fifth thumbnail; its centre must match the img5_t resource.
        View fifth = grid.getChildAt(4);
        Bitmap thumb = ((BitmapDrawable) ((ImageView) fifth).getDrawable()).getBitmap();
        assertEquals(centre(BitmapFactory.decodeResource(app.getResources(), R.drawable.img5_t)), centre(thumb));
        // Clicking position 4 chooses it and finishes the picker.
        grid.performItemClick(fifth, 4, grid.getItemIdAtPosition(4));
        assertTrue(picker.isFinishing());

        SymposiumMenuActivity.openMenuActivity(app, "countdown", "countdown", "Countdown");
        CountdownActivity countdown = Robolectric.buildActivity(CountdownActivity.class,
            shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View background = countdown.findViewById(R.id.background_image);
        // The background view is drawn into an ARGB bitmap of its own size, so the comparison
        // checks what is actually shown rather than a stored setting.
        Bitmap shown = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        background.draw(new Canvas(shown));
        assertEquals(centre(BitmapFactory.decodeResource(app.getResources(), R.drawable.img5)), centre(shown));
    }
}
