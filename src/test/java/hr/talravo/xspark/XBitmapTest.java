/*
 * Decodes in-memory PNGs through XBitmap and checks the resulting sizes against its fit-and-sample
 * rules. It also checks the pixels that survive scaling, null on bad input, and the drawing done
 * by loadBitmapFromView and rotate. png and halves make a two-colour picture, so the colour at a
 * position shows which half of the source it came from. file writes bytes to a temporary file and
 * returns a file Uri for the Uri entry points. Native graphics mode makes decoding and drawing
 * produce real pixels.
 */
package hr.talravo.xspark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Real PNGs decoded through XBitmap: the sizes the screens ask for, and the view and rotation drawing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class XBitmapTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /** A PNG of width x height, its left half red and its right half blue. */
    private static byte[] png(int width, int height) {
        Bitmap bitmap = halves(width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static Bitmap halves(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, width / 2f, height, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        return bitmap;
    }

    private Uri file(byte[] data) throws Exception {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return Uri.fromFile(file);
    }

    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Test
    public void resampleFitsInsideTheGivenSidesKeepingAspect() {
        byte[] data = png(400, 200);
        // 0 x 0 leaves fit at 1, so the picture comes back at its own size.
        assertEquals("400x200", size(XBitmap.resampleBitmapFromBuffer(data, 0, 0, 0, 1f)));
        // Fit is min(1, 100/400, 100/200) = 0.25, giving 100x50; the next line reaches the same
        // 0.25 through the height alone.
        assertEquals("100x50", size(XBitmap.resampleBitmapFromBuffer(data, 0, 100, 100, 1f)));
        assertEquals("100x50", size(XBitmap.resampleBitmapFromBuffer(data, 0, 1000, 50, 1f)));
        // 0 leaves a side free; 150 is exact, not the 200 that sampling alone would give
        assertEquals("150x75", size(XBitmap.resampleBitmapFromBuffer(data, 0, 150, 0, 1f)));
        // Height 20 gives fit 0.1 and a 40x20 target. Sampling doubles while both halves stay at
        // least that size, reaching 8 and a 50x25 decode; createScaledBitmap then brings it to
        // 40x20.
        assertEquals("40x20", size(XBitmap.resampleBitmapFromBuffer(data, 0, 0, 20, 1f)));
        // never enlarged
        assertEquals("400x200", size(XBitmap.resampleBitmapFromBuffer(data, 0, 1080, 1920, 1f)));
    }

    @Test
    public void resampledPixelsAreThePicture() {
        // The target is 100x50. x 10 and x 90 lie well inside the red and blue halves, away from
        // column 50 where filtering blends the two colours.
        Bitmap bitmap = XBitmap.resampleBitmapFromBuffer(png(400, 200), 0, 100, 0, 1f);
        assertEquals(Color.RED, bitmap.getPixel(10, 25));
        assertEquals(Color.BLUE, bitmap.getPixel(90, 25));
    }

    @Test
    public void decodeSampledFromUriOnlySamplesByPowersOfTwo() throws Exception {
        Uri uri = file(png(400, 200));
        // Width 0 skips the sampling loop, so the sample size stays 1.
        assertEquals("400x200", size(XBitmap.decodeSampledBitmapFromUri(context, uri, 0)));
        // 400/2 = 200 is still at least 150 but 400/4 = 100 is not, so a sample size of 2 gives
        // 200x100.
        assertEquals("200x100", size(XBitmap.decodeSampledBitmapFromUri(context, uri, 150)));
        // Here 400/4 = 100 still meets 100, so the sample size reaches 4.
        assertEquals("100x50", size(XBitmap.decodeSampledBitmapFromUri(context, uri, 100)));
    }

    @Test
    public void failuresGiveNull() throws Exception {
        byte[] garbage = "not a picture".getBytes("UTF-8");
        // Undecodable bytes give no positive size in the bounds pass, which returns null before
        // any real decode.
        assertNull(XBitmap.resampleBitmapFromBuffer(garbage, 0, 100, 100, 1f));
        assertNull(XBitmap.resampleBitmapFromStream(new ByteArrayInputStream(garbage), 0, 100, 100, 1f));
        assertNull(XBitmap.resampleBitmapFromUri(context, file(garbage), 0, 100, 100, 1f));
        // A missing file makes openInputStream throw; the method catches it and returns null.
        assertNull(XBitmap.resampleBitmapFromUri(context, Uri.fromFile(new File(folder.getRoot(), "missing.png")), 0, 0, 0, 1f));
        assertNull(XBitmap.decodeSampledBitmapFromUri(context, file(garbage), 100));
        // Resource id 0 makes openRawResource throw, and the exception is caught inside.
        assertNull(XBitmap.resampleBitmapFromResource(context.getResources(), 0, 0, 100, 100, 1f));
    }

    @Test
    public void loadBitmapFromViewLaysOutAndDrawsADetachedView() {
        FrameLayout root = new FrameLayout(context);
        View child = new View(context);
        child.setBackgroundColor(Color.GREEN);
        root.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The child fills its parent only after the root is measured and laid out at exactly
        // 30x20. Green at the last pixel (29, 19) shows the whole layout pass ran on a view with
        // no window.
        Bitmap bitmap = XBitmap.loadBitmapFromView(root, 30, 20);
        assertEquals("30x20", size(bitmap));
        assertEquals(Color.GREEN, bitmap.getPixel(29, 19));
    }

    @Test
    public void rotateTurnsOntoTheSwappedSides() {
        // The 40x20 picture is turned onto a 20x40 canvas. (10, 5) lies in its top half and (10,
        // 35) in its bottom half, both in the middle column.
        Bitmap rotated = XBitmap.rotate(halves(40, 20), 20, 40, 270);
        assertEquals("20x40", size(rotated));
        // 270 degrees clockwise brings the right half (blue) to the top
        assertEquals(Color.BLUE, rotated.getPixel(10, 5));
        assertEquals(Color.RED, rotated.getPixel(10, 35));
    }
}
