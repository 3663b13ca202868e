package hr.zenrevia.sf.symposium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hr.zenrevia.sf.R;
import hr.zenrevia.sf.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J8: the menu's "map" shows the map snippets; tapping a map opens it zoomed, where a drag pans
 * it and a double tap closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Test
    public void mapSnippetsZoomPanAndDoubleTapCloses() throws Exception {
        Activity map = Sections.openMenuItem("map");
        ViewGroup maps = map.findViewById(R.id.map_view);
        assertEquals(3, maps.getChildCount());
        View ground = maps.getChildAt(0);
        assertEquals("Ground floor", ((TextView) ground.findViewById(R.id.spark_title)).getText().toString());

        ground.findViewById(R.id.spark_image).performClick();
        Activity zoomed = Sections.start(shadowOf(map).getNextStartedActivity());
        assertTrue(zoomed instanceof SymposiumZoomedMapActivity);
        View image = zoomed.findViewById(R.id.zoomed_map);
        assertEquals(480, image.getWidth());

        // A drag to the left pans the map.
        int[] before = new int[2];
        image.getLocationInWindow(before);
        Run.touch(zoomed, 200, 200, 100, 200);
        int[] after = new int[2];
        image.getLocationInWindow(after);
        assertEquals(before[0] - 100, after[0]);
        assertTrue(!zoomed.isFinishing());

        // A double tap closes it.
        Run.doubleTap(zoomed, 100, 100);
        assertTrue(zoomed.isFinishing());
    }
}
