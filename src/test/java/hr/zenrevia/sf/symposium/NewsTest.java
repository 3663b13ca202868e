package hr.zenrevia.sf.symposium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hr.talravo.xspark.XExpanderButton;
import hr.zenrevia.sf.R;
import hr.zenrevia.sf.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7: the menu's "news" lists the articles newest first; tapping one expands its text. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private static String title(View card) {
        return ((TextView) card.findViewById(R.id.spark_title)).getText().toString();
    }

    @Test
    public void newsNewestFirstAndExpands() throws Exception {
        Activity news = Sections.openMenuItem("news");
        RecyclerView list = news.findViewById(R.id.cards_view);
        assertEquals(4, list.getAdapter().getItemCount());

        View latest = list.getChildAt(0);
        assertEquals("Programme update", title(latest));
        assertEquals("4/20/27", ((TextView) latest.findViewById(R.id.spark_datetime)).getText().toString());
        latest.findViewById(R.id.panel_title).performClick();
        assertTrue(((XExpanderButton) latest.findViewById(R.id.expander_title)).getExpanded());
        assertEquals(View.VISIBLE, latest.findViewById(R.id.details).getVisibility());
        assertTrue(((TextView) latest.findViewById(R.id.spark_text)).getText().length() > 0);

        list.scrollToPosition(3);
        Run.idle(100);
        assertEquals("Dates announced", title(list.getChildAt(list.getChildCount() - 1)));
    }
}
