/*
 * Plays a muted video resource onto a surface whose SurfaceHolder calls this object back. Surface
 * creation and changes attach the player to the surface, retrying on a handler until the surface
 * is valid. Destruction pauses playback and detaches the display.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;

public class XSurfaceVideoPlayer implements SurfaceHolder.Callback {

	public final MediaPlayer player;

	Handler handler;
	Runnable timerRunnable;

	/**
	 * The Handler binds to the calling thread's Looper, so this constructor must run on a thread
	 * that has one, and the retries run on that thread too.
	 */
	public XSurfaceVideoPlayer(Context context, int videoId, boolean looping) {

		player = MediaPlayer.create(context, videoId);
		player.setScreenOnWhilePlaying(false);
		player.setLooping(looping);
		player.setVolume(0, 0);

    	player.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}});

		handler = new Handler();
	}

	public void release() {
		player.release();
	}

    /**
     * Runs on every surface change and ends by reattaching the player through updateVideoDisplay.
     */
    public void updateVideoSize(SurfaceHolder holder,int width, int height){
        float boxWidth = width;
        float boxHeight = height;

        float videoWidth = 1.0f;
        float videoHeight = 1.0f;

        if (player != null) {
        	videoWidth = player.getVideoWidth();
        	videoHeight = player.getVideoHeight();

        	if (boxHeight / boxWidth < videoHeight / videoWidth) {
	        	videoWidth *= boxWidth / videoWidth;
	        	videoHeight *= boxWidth / videoWidth;
        	}
        	else {
	        	videoWidth *= boxHeight / videoHeight;
	        	videoHeight *= boxHeight / videoHeight;
        	}
        }

        updateVideoDisplay(holder);
    }

    // attaches the player to the surface, retrying until the surface is valid
    public void updateVideoDisplay(final SurfaceHolder holder){
    	if (player != null && holder.getSurface().isValid()) {


            // Clearing the surface first drops any previous one before the current surface is
            // attached.
            player.setSurface(null);
	    	player.setSurface(holder.getSurface());
	    	player.start();
            if (!player.isPlaying()) {
                player.start();
            }
    	}
    	else
    	{

            // Each failed attempt posts one fresh retry 200 ms later, so attempts repeat until the
            // surface becomes valid.
            handler.postDelayed(new Runnable() {
                public void run() {
                    XSurfaceVideoPlayer.this.updateVideoDisplay(holder);
                }
            }, 200);
    	}
    }

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
        updateVideoDisplay(holder);
        // If start throws here, for example because of the player's state, the exception is
        // ignored.
        try {
			player.start();
		}
		catch (Exception e) {
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
        updateVideoSize(holder, width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		if (player.isPlaying()) {
			player.pause();
		}
		// Detaching keeps the player from drawing to the surface being destroyed.
		player.setDisplay(null);
	}
}
