/*
 * Plays a muted video resource inside a SurfaceView placed in an AbsoluteLayout, sized to cover
 * the device screen and centred. setSurfaceView must be called first, because it supplies the view
 * and device sizes that updateVideoSize, updateVideoDisplay and release read. updateVideoSize lays
 * out the surface and then calls updateVideoDisplay. That method binds the player to the holder,
 * or retries every 500 ms through one shared runnable, which release cancels before freeing the
 * player.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsoluteLayout;

public class XSurfaceViewVideoPlayer implements SurfaceHolder.Callback {
	
	public final MediaPlayer player;
	
    SurfaceView videoSurface;
    XDevice device;

	Handler handler;
	Runnable timerRunnable;
	
	/**
	 * onError is handed straight to the player, and the Handler binds to the calling thread's
	 * Looper.
	 */
	public XSurfaceViewVideoPlayer(Context context, int videoId, boolean looping, MediaPlayer.OnErrorListener onError) {

		player = MediaPlayer.create(context, videoId);
		player.setLooping(looping);
		player.setVolume(0, 0);
        player.setOnErrorListener(onError);

    	player.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
                updateVideoSize();
			}});

		handler = new Handler();
		timerRunnable = new Runnable() {
            public void run() {
            	updateVideoDisplay();
            }
        };
	}
	
	public void release() {
		videoSurface.setVisibility(View.GONE);
		videoSurface.getHolder().removeCallback(this);
		// Removing the pending retry before release keeps a queued attempt from running on the
		// freed player.
		handler.removeCallbacks(timerRunnable);
		player.release();
	}

	public void setSurfaceView(SurfaceView videoSurface, XDevice device) {
		this.device = device;
		this.videoSurface = videoSurface; 

		this.videoSurface.getHolder().addCallback(this);
		updateVideoSize();
		this.videoSurface.setVisibility(View.VISIBLE);
	}
	
    // scales the video to cover the device screen and centers it
    public void updateVideoSize(){
        float boxWidth = device.realWidth;
        float boxHeight = device.realHeight;
        
        float videoWidth = boxWidth;
        float videoHeight = boxHeight;
        
        if (player != null) {
        	float sourceWidth = player.getVideoWidth();
        	float sourceHeight = player.getVideoHeight();
        	float scale;

        	// Picks the larger of the two scales, so the video fills both dimensions and overflows
        	// in one. For example, a 1080x1920 box and a 1920x1080 video make 1.78 < 0.56 false,
        	// giving scale 1920/1080 = 1.78 and size 3413x1920.
        	if (boxHeight / boxWidth < sourceHeight / sourceWidth) {
	        	scale = boxWidth / sourceWidth;
	        	}
        	else {
	        	scale = boxHeight / sourceHeight;
        	}
        	videoWidth = sourceWidth * scale;
        	videoHeight = scale * sourceHeight;
        }
    	
    	videoSurface.getHolder().addCallback(this);
    	
    	// The cast requires the view's layout parameters to be AbsoluteLayout ones.
    	AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)videoSurface.getLayoutParams();
    	lp.height = (int)videoHeight;
    	lp.width = (int)videoWidth;
    	// Offsets go negative when the video is larger, so the overflow is cut equally from both
    	// sides. With width 1080 and video width 3413, x = -1166.
    	lp.x = (device.width - lp.width) / 2;
    	lp.y = (device.height - lp.height) / 2;
    	videoSurface.setLayoutParams(lp);
    	videoSurface.getHolder().setFixedSize((int)videoWidth, (int)videoHeight);
    	
        videoSurface.getParent().requestLayout();
        
        updateVideoDisplay();
    }
    
    // attaches the player to the surface, retrying until the surface is valid and visible
    public void updateVideoDisplay(){

    	SurfaceHolder holder = videoSurface.getHolder();
    	holder.addCallback(this);

    	if (player != null && holder.getSurface().isValid() && videoSurface.getVisibility() == View.VISIBLE) {
	    	player.setDisplay(null);
	    	player.setDisplay(holder);
	    	player.start();
            if (!player.isPlaying()) {
                player.start();
            }
    	}
    	else {
	        // Reposting the same runnable lets release cancel it with a single removeCallbacks
	        // call.
	        handler.postDelayed(timerRunnable, 500);
    	}
    }
    
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
        updateVideoDisplay();
        try {
			player.start();
		}
		catch (Exception e) {
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		updateVideoDisplay();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		if (player.isPlaying()) {
			player.pause();
		}
		player.setDisplay(null);
	}
}
