/*
 * Plays a frame-by-frame animation in an ImageView by loading drawable resources named prefix plus
 * frame number. loadAnimation stores the prefix and frame count; playAnimation starts at frame 1
 * and posts a runnable that shows one frame every DELAY milliseconds through a Handler. After the
 * last frame the runnable either wraps to frame 1 when looping or calls stopAnimation, which shows
 * frame 0 and removes pending callbacks. The frame counter and flags are shared between these
 * methods and the runnable.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

public class XAnimatedView extends ImageView {
    private Context fContext = null;
    /**
     * Inner, non-static class, so creating one needs an enclosing XAnimatedView instance.
     */
    public class AnimData
    {
        public AnimData(String prefix, int frameCount, int drawX, int drawY)
        {
            fPrefix = prefix;
            this.frameCount = frameCount;
            this.drawX = drawX;
            this.drawY = drawY;
        }
        public int drawX = 0;
        public int drawY = 0;
        public String fPrefix;
        public int frameCount;
    }
    private int drawX = 0;
    private int drawY = 0;
    private boolean fIsPlaying = false;
    private boolean fStartPlaying = false;
    public boolean fIsLooping = false;
    private int frameCount = 0;
    /**
     * 0 is the idle frame shown by stopAnimation; 1 through frameCount are the played frames.
     */
    private int play_frame = 0;
    private long last_tick = 0;
    private String fPrefix;
    private AnimData fAnimData;
    private static final String TAG = "AnimatedView";
    private static final int DELAY = 25;
    private Handler ChangeFrameHandler;
    private Runnable ChangeFrameRunnable;


    public XAnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fContext = context;

        // The no-argument Handler binds to the constructing thread's Looper, so frames are posted
        // back to that thread.
        ChangeFrameHandler = new Handler();
        ChangeFrameRunnable = new Runnable()
        {
            public void run()
            {
                // With frameCount 3, frames 1, 2 and 3 are shown; on the next tick play_frame is
                // 4, so it stops or wraps to 1.
                if(play_frame > frameCount)
                {
                    if(!fIsLooping)
                    {
                        stopAnimation();
                    }
                    else
                    {
                        play_frame = 1;
                    }
                }
                // After stopAnimation play_frame is 0, so this shows the idle frame again, and
                // fIsPlaying is false, so nothing is reposted.
                setImageDrawable(getFrame());

                if(fIsPlaying)
                {
                    play_frame++;
                    ChangeFrameHandler.postDelayed(ChangeFrameRunnable, DELAY);
                }
            }
        };

    }
    private BitmapDrawable getFrame()
    {
        // For prefix "walk" and frame 2 the drawable resource "walk2" is looked up in the app's
        // own package.
        String resourceName = fPrefix+play_frame;
        int id = fContext.getResources().getIdentifier(resourceName, "drawable", fContext.getPackageName());
        return (BitmapDrawable) ContextCompat.getDrawable(fContext, id);
    }
    /**
     * Only stores the settings; it neither redraws nor restarts playback.
     */
    public void loadAnimation(String prefix, int nFrames, int dX, int dY)
    {
        drawX = dX;
        drawY = dY;
        fPrefix = prefix;
        frameCount = nFrames;
    }
    public void loadAnimation(AnimData animData)
    {
        fAnimData = animData;
        loadAnimation(animData.fPrefix, animData.frameCount, animData.drawX, animData.drawY);
    }
    public void stopAnimation()
    {
        play_frame = 0;
        setImageDrawable(getFrame());
        fIsPlaying = false;
        ChangeFrameHandler.removeCallbacks(ChangeFrameRunnable);
    }
    public void playAnimation(boolean loop)
    {
        // A call while already playing keeps the current frame and only updates the loop flag.
        if(!fIsPlaying)
            play_frame = 1;
        fIsLooping = loop;
        fIsPlaying = true;
        // Removing pending callbacks first keeps a single runnable chain, so repeated calls do not
        // speed up playback.
        ChangeFrameHandler.removeCallbacks(ChangeFrameRunnable);
        ChangeFrameHandler.postDelayed(ChangeFrameRunnable, DELAY);
        postInvalidate();
    }
}
