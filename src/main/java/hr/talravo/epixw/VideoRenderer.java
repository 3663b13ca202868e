/*
 * Plays a video resource on the wallpaper surface instead of drawing frames, so drawScene and most
 * callbacks do nothing. onCreate builds an XSurfaceVideoPlayer, registers it on the holder, and
 * starts it on the surface. Visibility changes start or pause it, and onDestroy releases it.
 */
package hr.talravo.epixw;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import hr.talravo.xspark.XApp;
import hr.talravo.xspark.XSurfaceVideoPlayer;

public class VideoRenderer implements Renderer
{
    private XSurfaceVideoPlayer video;


    final ePixWallpaperService.EpixEngine engine;

    /**
     * Resource id of the video, handed to the player in onCreate.
     */
    int vidResource;


    boolean playVideo = false;


    public VideoRenderer(Context context, ePixWallpaperService.EpixEngine engine, int vidResource)
    {
        this.engine = engine;
        this.vidResource = vidResource;
    }

    @Override
    public void drawScene(Canvas canvas)
    {

    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
    {

    }

    @Override
    public void onTouchEvent(MotionEvent event)
    {

    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder)
    {
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder)
    {

    }

    @Override
    public void onCreate(SurfaceHolder holder)
    {
        video = new XSurfaceVideoPlayer(XApp.context(), vidResource, true);
        holder.addCallback(video);
        // Calls surfaceCreated itself instead of waiting for the holder to report creation.
        video.surfaceCreated(holder);
    }

    @Override
    public void onDestroy()
    {
        // Clearing the field makes a second onDestroy and any later visibility change do nothing.
        if (video != null)
        {
            video.release();
            video = null;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible)
    {
        if (visible)
        {
            // The null checks cover visibility changes before onCreate or after onDestroy.
            if (video != null)
                video.player.start();
        }
        else
        {
            if (video != null)
                video.player.pause();
        }
    }
}
