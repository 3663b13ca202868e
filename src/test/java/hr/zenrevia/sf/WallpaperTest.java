package hr.zenrevia.sf;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import hr.talravo.epixw.ePixSettings;
import hr.talravo.epixw.ePixTemporalSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * J19: the live wallpaper draws the selected picture on the host's surface, moves to the next one
 * after it has been hidden, and goes on from there after a restart; it draws the user's own picture. The host's surface is a
 * stand-in: a SurfaceHolder whose canvas draws into a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperTest.HostEngine.class)
public class WallpaperTest {

    private static final int BLADE_RUNNER = 0xff724039;
    private static final int BACK_TO_THE_FUTURE = 0xffbf5e26;
    private static final int CLOSE_ENCOUNTERS = 0xff725c39;

    static BitmapSurface surface;

    /** The host's side of an engine: the surface it hands to the engine, and its kind. */
    @Implements(WallpaperService.Engine.class)
    public static class HostEngine {
        @Implementation
        public SurfaceHolder getSurfaceHolder() {
            return surface;
        }

        /** Set as the wallpaper, not shown in the chooser's preview. */
        @Implementation
        public boolean isPreview() {
            return false;
        }
    }

    /** A surface whose canvas draws into a bitmap. */
    static class BitmapSurface implements SurfaceHolder {
        final Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);

        int shown() {
            return bitmap.getPixel(240, 400);
        }

        @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, 480, 800); }
        @Override public Surface getSurface() { return null; }
        @Override public boolean isCreating() { return false; }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setType(int type) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
    }

    /** The system starts the service, takes an engine, gives it a surface and shows it. */
    private static WallpaperService.Engine start() {
        SFeraWallpaperService service = Robolectric.setupService(SFeraWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        surface = new BitmapSurface();
        engine.onCreate(surface);
        engine.onSurfaceCreated(surface);
        engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, 480, 800);
        engine.onVisibilityChanged(true);
        return engine;
    }

    private static void hideAndShow(WallpaperService.Engine engine) {
        engine.onVisibilityChanged(false);
        Run.idle(1000);
        engine.onVisibilityChanged(true);
    }

    @Test
    public void drawsTheSelectedPictureMovesOnAfterHidingAndRemembersItAcrossARestart() throws Exception {
        WallpaperService.Engine engine = start();
        assertEquals(BLADE_RUNNER, surface.shown());
        hideAndShow(engine);
        assertEquals(BACK_TO_THE_FUTURE, surface.shown());

        // restart: a new process holds no position until it reads the saved one
        engine.onDestroy();
        ePixTemporalSettings.instance.loadDefaults();
        engine = start();
        assertEquals(BACK_TO_THE_FUTURE, surface.shown());
        hideAndShow(engine);
        assertEquals(CLOSE_ENCOUNTERS, surface.shown());

        // the user's own picture, the groups unchecked in the chooser: after a restart of the
        // process the wallpaper draws it
        engine.onDestroy();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mine.png");
        Bitmap green = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ePixSettings.instance.wallpaperCustom.add(Uri.fromFile(picture).toString());
        ePixSettings.instance.wallpaperGroupsUnchecked.addAll(Arrays.asList("movies", "universe"));
        ePixSettings.instance.saveApp();
        RuntimeEnvironment.getApplication().onCreate();
        engine = start();
        assertEquals(Color.GREEN, surface.shown());
    }
}
