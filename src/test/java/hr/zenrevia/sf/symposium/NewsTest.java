/*
 * Checks the news screen in two ways. The first opens it from the menu and checks three things:
 * the four articles are ordered newest first, a tap on the title panel expands the latest one, and
 * after scrolling to the end the oldest is last. The second test requires full sign-in and uses
 * SignedNews, a subclass that records which of the screen's sign-in callbacks ran last. It feeds
 * the screen's auth listener first an auth object with a current user, then the default instance,
 * and expects the screen to end up signed out.
 */
package hr.zenrevia.sf.symposium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import hr.talravo.flamebase.XAuthActivity;
import hr.talravo.xspark.XExpanderButton;
import hr.zenrevia.sf.R;
import hr.zenrevia.sf.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
        // The article date is shown in short numeric form.
        assertEquals("4/20/27", ((TextView) latest.findViewById(R.id.spark_datetime)).getText().toString());
        latest.findViewById(R.id.panel_title).performClick();
        assertTrue(((XExpanderButton) latest.findViewById(R.id.expander_title)).getExpanded());
        assertEquals(View.VISIBLE, latest.findViewById(R.id.details).getVisibility());
        assertTrue(((TextView) latest.findViewById(R.id.spark_text)).getText().length() > 0);

        // Scrolling to the fourth position and idling lays out the last row, so the last laid-out
        // child is the oldest article.
        list.scrollToPosition(3);
        Run.idle(100);
        assertEquals("Dates announced", title(list.getChildAt(list.getChildCount() - 1)));
    }

    /** The news screen, telling whether it was last signed in or out. */
    public static class SignedNews extends SymposiumNewsActivity {
        /**
         * True after doSignedIn and false after doSignedOut, whichever ran last.
         */
        boolean signedIn;

        @Override
        protected void doSignedIn() {
            // The super call runs first so the screen's own sign-in handling still happens before
            // the flag is recorded.
            super.doSignedIn();
            signedIn = true;
        }

        @Override
        protected void doSignedOut() {
            super.doSignedOut();
            signedIn = false;
        }

        /**
         * Calls the screen's auth listener directly, so a test chooses what FirebaseAuth reports
         * without a real sign-in.
         */
        void authChanged(FirebaseAuth auth) {
            authListener.onAuthStateChanged(auth);
        }
    }

    @Test
    public void withSignInRequiredASignedOutUserIsSignedOut() {
        Run.until(() -> AppData.instance.finishedInit);
        // The static requirement is set before the screen is built, so the screen is created under
        // full sign-in.
        XAuthActivity.loginRequirement = XAuthActivity.LR_FULL;
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SignedNews> screen = Robolectric.buildActivity(SignedNews.class,
            new Intent(app, SignedNews.class).putExtra("id", "news").putExtra("title", "News"));
        // The theme is set before setup creates the activity, so its views are inflated with a
        // theme that has no action bar.
        screen.get().setTheme(R.style.AppTheme_NoActionBar);
        SignedNews news = screen.setup().get();
        Run.idle(100);
        // An anonymous FirebaseAuth whose current user has the uid reader counts as signed in.
        news.authChanged(new FirebaseAuth() {
            @Override
            public FirebaseUser getCurrentUser() {
                return new FirebaseUser() {
                    @Override
                    public String getUid() {
                        return "reader";
                    }
                };
            }
        });
        assertTrue(news.signedIn);
        // The default instance is passed as the signed-out case and must switch the screen back.
        news.authChanged(FirebaseAuth.getInstance());
        assertFalse("a signed-out user stayed signed in", news.signedIn);
    }
}
