/*
 * Drives the live wallpaper's settings screen through one long scenario, each step resting on the
 * state the previous one left. A shadowed wallpaper manager records clear() in a static flag, so
 * the switch can be checked without touching the system wallpaper. The test picks and unchecks
 * entries, adds and deletes a picture of its own, and reopens the chooser between steps. Each time
 * the screen closes, the test checks what was saved in ePixModule and ePixSettings. Rows are
 * reached through row(), which scrolls first, because only rows that are laid out have view
 * holders.
 */
package hr.zenrevia.sf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import hr.talravo.epixw.WallpaperSelectActivity;
import hr.talravo.epixw.ePixData;
import hr.talravo.epixw.ePixModule;
import hr.talravo.epixw.ePixSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * J20: the live wallpaper's settings activity: groups and pictures with their check boxes, the
 * user's own picture added and deleted, the switch, and the selection the wallpaper then uses.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperChooserTest.SystemWallpaper.class)
public class WallpaperChooserTest {

    /** The system's wallpaper manager, which notes a clear. */
    @Implements(WallpaperManager.class)
    public static class SystemWallpaper extends ShadowWallpaperManager {
        static boolean cleared;

        /**
         * Replaces the real clear(), so turning the switch off only sets the flag.
         */
        @Implementation
        protected void clear() {
            cleared = true;
        }
    }

    /** The row at an adapter position, scrolled into view. */
    private static View row(RecyclerView cards, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the row
        // is scrolled into view and the layout is let run before the lookup.
        cards.scrollToPosition(position);
        Run.idle(1000);
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The chooser as the system opens it, laid out. */
    private static ActivityController<WallpaperSelectActivity> open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible; the idle that
        // follows lets the list bind its first rows.
        ActivityController<WallpaperSelectActivity> controller = Robolectric.buildActivity(WallpaperSelectActivity.class, intent).setup();
        Run.idle(1000);
        return controller;
    }

    private static CheckBox box(RecyclerView cards, int position) {
        // The row's check box carries both the label (its text) and whether the entry is selected
        // (its checked state).
        return row(cards, position).findViewById(R.id.spark_title);
    }

    @Test
    public void chooserPicksGroupsAndPicturesAddsAndDeletesOwnPictureAndSetsTheWallpaper() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(context, SFeraWallpaperService.class);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = service;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        // the system opens the settings activity named by the wallpaper's meta-data
        ResolveInfo resolved = context.getPackageManager().queryIntentServices(
            new Intent(WallpaperService.SERVICE_INTERFACE).setComponent(service), PackageManager.GET_META_DATA).get(0);
        // The class name comes from the wallpaper's meta-data, so the intent is the one the system
        // would send.
        WallpaperInfo info = new WallpaperInfo(context, resolved);
        Intent intent = new Intent().setClassName(context, info.getSettingsActivity());
        ActivityController<WallpaperSelectActivity> controller = open(intent);
        WallpaperSelectActivity chooser = controller.get();

        RecyclerView cards = chooser.findViewById(R.id.cards_view);
        // 39 rows: the Movies header and its 24 pictures, the Universe header and its 12, then the
        // My Images header with no pictures yet.
        assertEquals(1 + 24 + 1 + 12 + 1, cards.getAdapter().getItemCount());
        assertEquals("Movies", box(cards, 0).getText().toString());
        assertTrue(box(cards, 0).isChecked());
        CheckBox bladeRunner = box(cards, 1);
        assertEquals("Blade Runner", bladeRunner.getText().toString());
        assertTrue(bladeRunner.isChecked());
        assertNotNull(((ImageView) row(cards, 1).findViewById(R.id.spark_image)).getDrawable());

        // uncheck Blade Runner, collapse Movies, uncheck the Universe group
        bladeRunner.performClick();
        // The header's hide control collapses Movies, leaving 1 + 1 + 12 + 1 = 15 rows. Universe's
        // header moves up to position 1.
        row(cards, 0).findViewById(R.id.spark_hide).performClick();
        Run.idle(1000);
        assertEquals(1 + 1 + 12 + 1, cards.getAdapter().getItemCount());
        assertEquals("Universe", box(cards, 1).getText().toString());
        box(cards, 1).performClick();

        // the FAB asks for a picture; the one picked becomes a card under My Images
        File picture = new File(context.getCacheDir(), "mine.png");
        // A 40×60 green PNG in the cache; its file URI string is what the chooser stores and shows
        // as the row's label.
        Bitmap green = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String mine = Uri.fromFile(picture).toString();
        chooser.findViewById(R.id.fab).performClick();
        // The FAB must have started an ACTION_GET_CONTENT request for a result; the reply carries
        // the file URI as the picked item.
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(chooser).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.parse(mine)));
        Run.idle(1000);
        // The picture adds one row at the end (16 in all), labelled with its URI.
        int last = cards.getAdapter().getItemCount() - 1;
        assertEquals(1 + 1 + 12 + 1 + 1, last + 1);
        assertEquals(mine, box(cards, last).getText().toString());
        assertNotNull(((ImageView) row(cards, last).findViewById(R.id.spark_image)).getDrawable());

        // leaving the screen saves the selection the wallpaper uses: movies without Blade Runner,
        // then the own picture; no universe
        controller.pause().stop().destroy();
        // Saved order: the first active entry is "bttf", because Blade Runner is unchecked. The
        // entry after "tron" is the own picture, and after the picture comes "", so Universe is
        // not in the selection.
        ePixData data = ePixModule.instance.data;
        assertEquals("bttf", data.getActive("").id);
        assertEquals(mine, data.nextActive("tron"));
        assertEquals("", data.nextActive(mine));
        assertTrue(ePixSettings.instance.wallpaperCustom.contains(mine));

        // opened again, My Images still lists it, its delete control clear of the add button
        controller = open(intent);
        chooser = controller.get();
        cards = chooser.findViewById(R.id.cards_view);
        last = cards.getAdapter().getItemCount() - 1;
        // Reopened: 28 rows, as Movies with its 24 pictures again, Universe as a lone header, then
        // My Images with the one picture.
        assertEquals(1 + 24 + 1 + 1 + 1, last + 1);
        assertEquals(mine, box(cards, last).getText().toString());
        View delete = row(cards, last).findViewById(R.id.spark_delete);
        int[] at = new int[2], fab = new int[2];
        delete.getLocationOnScreen(at);
        chooser.findViewById(R.id.fab).getLocationOnScreen(fab);
        // The delete control's bottom edge must sit at or above the FAB's top on screen.
        assertTrue(at[1] + delete.getHeight() <= fab[1]);

        // delete the own picture: it is gone, also when the chooser is opened once more
        delete.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's negative button is pressed; the test then expects the row and the saved URI
        // to be gone.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Run.idle(1000);
        // One row fewer than the last + 1 rows shown before the delete; a further reopen must give
        // the same count.
        assertEquals(last, cards.getAdapter().getItemCount());
        assertFalse(ePixSettings.instance.wallpaperCustom.contains(mine));
        controller.pause().stop().destroy();
        controller = open(intent);
        chooser = controller.get();
        assertEquals(last, ((RecyclerView) chooser.findViewById(R.id.cards_view)).getAdapter().getItemCount());

        // the switch: on while the wallpaper runs; off clears it, on asks the system to set it
        Switch set = chooser.findViewById(R.id.wallpaper_set);
        assertTrue(set.isChecked());
        assertFalse(SystemWallpaper.cleared);
        // Turning the switch off calls clear(). Turning it back on must start
        // ACTION_CHANGE_LIVE_WALLPAPER naming this service and close the chooser.
        set.performClick();
        assertTrue(SystemWallpaper.cleared);
        set.performClick();
        Intent change = shadowOf(chooser).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, change.getAction());
        assertEquals(service, change.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(chooser.isFinishing());
    }
}
