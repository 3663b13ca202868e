/*
 * Live wallpaper whose engine forwards each lifecycle, surface, offset and touch callback to an
 * ordered list of Renderer objects. Frames are drawn by clearing to black and letting each
 * renderer paint in list order. onCreateEngine attaches one EpixRenderer before returning the
 * engine. The engine's onCreate loads both settings objects before the renderers' own onCreate
 * runs.
 */
package hr.talravo.epixw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import hr.talravo.xspark.XAppPreferences;

import java.util.ArrayList;

public class ePixWallpaperService extends WallpaperService {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs before the engine is returned, so renderers are in place before any engine callback
     * fires.
     */
    public void initEngine(EpixEngine engine) {
        engine.add(new EpixRenderer(this, engine));
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        EpixEngine engine = new EpixEngine();
        initEngine(engine);
        return engine;
    }

    public class EpixEngine extends WallpaperService.Engine {
        /**
         * List order is call and draw order, so later renderers paint over earlier ones.
         */
        private ArrayList<Renderer> renderers = new ArrayList<>();
        /**
         * Holds -1 except while a move gesture is in progress.
         */
        private float mTouchX = -1;
        private float mTouchY = -1;

        /**
         * Keeps 100 until the first onSurfaceChanged reports real dimensions.
         */
        public int mWidth = 100;
        public int mHeight = 100;

        /**
         * Suppresses both drawFrame and drawScene.
         */
        public boolean blockDraws = false;
        public boolean forcePortrait = false;
        /**
         * Created at the end of onCreate, so it is null before then.
         */
        public Handler handler;
        public boolean mVisible;

        public EpixEngine() {
            super();
        }

        public void add(Renderer renderer) {
            this.renderers.add(renderer);
        }

        public void remove(Renderer renderer) {
            this.renderers.remove(renderer);
        }

        public void insertAt(Renderer renderer, int index) {
            this.renderers.add(index, renderer);
        }

        public void removeAt(int index) {
            this.renderers.remove(index);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            // Loaded before renderer onCreate so renderers can read settings and the saved
            // wallpaper id.
            ePixSettings.instance.loadApp();
            XAppPreferences.add("apptmp", ePixTemporalSettings.instance);
            XAppPreferences.load("apptmp");

            for (Renderer r : renderers)
                r.onCreate(surfaceHolder);

            handler = new Handler();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            for (Renderer r : renderers)
                r.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;

            for (Renderer r : renderers)
                r.onVisibilityChanged(visible);

            // Redraws at once on becoming visible. Becoming hidden only notifies renderers.
            if (mVisible)
                drawFrame();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            mWidth = width;
            mHeight = height;

            for (Renderer r : renderers)
                r.onSurfaceChanged(holder, format, width, height);

            drawFrame();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);

            for (Renderer r : renderers)
                r.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);

            for (Renderer r : renderers)
                r.onSurfaceDestroyed(holder);

            // A destroyed surface counts as not visible until the next visibility change.
            mVisible = false;
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            for (Renderer r : renderers)
                r.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);

            drawFrame();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Only ACTION_MOVE keeps coordinates. Down, up and every other action reset them to -1
            // before renderers see the event.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                mTouchX = event.getX();
                mTouchY = event.getY();
            }
            else {
                mTouchX = -1;
                mTouchY = -1;
            }

            for (Renderer r : renderers)
                r.onTouchEvent(event);

            super.onTouchEvent(event);
        }

        /**
         * lockCanvas can return null when no surface is ready, in which case nothing is drawn. The
         * finally block posts the canvas even if a renderer throws, but only when one was locked.
         */
        public void drawFrame() {
            if (blockDraws) return;

            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                if (c != null) drawScene(c);
            } finally {
                if (c != null) holder.unlockCanvasAndPost(c);
            }
        }

        void drawScene(Canvas c) {
            if (blockDraws) return;

            // The save and restore pair undoes any canvas transforms or clips a renderer leaves
            // behind before the frame is posted.
            c.save();
            c.drawColor(Color.BLACK);

            for (Renderer r : renderers)
                r.drawScene(c);

            c.restore();
        }
    }
}
