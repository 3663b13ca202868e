/*
 * Callbacks through which a wallpaper engine's surface lifecycle, visibility, scroll offsets,
 * touch input and canvas drawing reach a renderer; EpixRenderer draws a still picture, and
 * VideoRenderer plays a video.
 */
package hr.talravo.epixw;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public interface Renderer
{
    void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset);

    void drawScene(Canvas canvas);
    void onTouchEvent(MotionEvent event);

    void onSurfaceCreated(SurfaceHolder holder);
    void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);
    void onSurfaceDestroyed(SurfaceHolder holder);
    void onCreate(SurfaceHolder surfaceHolder);
    void onDestroy();
    void onVisibilityChanged(boolean visible);
}
