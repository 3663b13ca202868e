/*
 * Animates a sprite for a live wallpaper. It inflates a layout, loads four frame drawables, and
 * runs a tick that reposts itself on the engine handler every 125 ms. Each descent phase moves the
 * sprite down a fixed distance, then a sideways phase moves it between margins. The two movement
 * counters hand control back and forth between these phases. drawScene renders the whole inflated
 * view to a bitmap. onSurfaceChanged sets the movement ranges and places the sprite, and the
 * visibility and destroy callbacks cancel the pending tick.
 */
package hr.zenrevia.sf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import hr.talravo.epixw.Renderer;
import hr.talravo.epixw.ePixWallpaperService;
import hr.talravo.xspark.XBitmap;

class SFeraRenderer implements Renderer {
	/**
	 * Set by onSurfaceChanged so the next drawScene runs one tick itself; it is cleared right
	 * after that tick.
	 */
	boolean forceRender = false;
	final ePixWallpaperService.EpixEngine engine;
	private int movementVertical;
	private int movementHorizontal;
	private int direction = 1;
	private int maxMovementVertical;
	private int maxMovementHorizontal;
	private int speed;
	private int currentFrame = 0;
	private boolean switchFrame = false;

	private Drawable[] frames = new Drawable[] { null, null, null, null };

	View root;
	private ImageView invader;

	public SFeraRenderer(Context context, ePixWallpaperService.EpixEngine engine) {
		this.engine = engine;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root = inflater.inflate(R.layout.wallpaper_content, null);

		Resources res = context.getResources();

		frames[0] = res.getDrawable(R.drawable.invader01);
		frames[1] = res.getDrawable(R.drawable.invader02);
		frames[2] = res.getDrawable(R.drawable.invader03);
		frames[3] = res.getDrawable(R.drawable.invader04);

		invader = root.findViewById(R.id.imageView);
		invader.requestLayout();
	}

	private final Runnable mRenderInvaders = new Runnable() {
		public void run() {
			renderInvaders();
		}
	};

	private final int TICKS_PER_SECOND = 8;
	/**
	 * 1000 / 8 gives 125 ms between ticks.
	 */
	private final int MILLIS_PER_TICK = 1000 / TICKS_PER_SECOND;

	public void onCreate(SurfaceHolder surfaceHolder) {
	}

	public void drawScene(Canvas canvas) {

		// While the flag is still true, renderInvaders skips engine.drawFrame, so this tick does
		// not start another draw from inside drawScene.
		if (forceRender) {
			renderInvaders();
			forceRender = !forceRender;
		}

		Bitmap bmp = XBitmap.loadBitmapFromView(root, engine.mWidth,
				engine.mHeight);
		canvas.drawBitmap(bmp, 0, 0, null);
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder sh) {
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (invader != null) {
			// Leaves two 50px margins. For example, a width of 1080 with a 200px sprite gives a
			// sideways range of 780.
			maxMovementHorizontal = width - invader.getWidth() - 100;
			if (maxMovementVertical < invader.getHeight()) {
				maxMovementVertical = invader.getHeight();
			}
		} else {
			maxMovementHorizontal = maxMovementVertical;
		}

		speed = 266;
		// 266 * 2 / 8 in integer arithmetic gives 66 pixels per descent phase.
		maxMovementVertical = speed * 2 / TICKS_PER_SECOND;
		if (speed < 1) {
			speed = 1;
		}

		// Puts the sprite back above the top edge and starts a descent phase, and forceRender
		// makes the next drawScene advance one tick.
		newInvader();
		forceRender = true;
	}

	public void onDestroy() {
		engine.handler.removeCallbacks(mRenderInvaders);
	}

	public void onVisibilityChanged(boolean visible) {
		if (visible) {
			// Runs a tick at once, which then keeps itself going by reposting.
			renderInvaders();
		} else {
			engine.handler.removeCallbacks(mRenderInvaders);
		}
	}

	public void onSurfaceDestroyed(SurfaceHolder holder) {
		engine.handler.removeCallbacks(mRenderInvaders);
	}

	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
	}

	public void onTouchEvent(MotionEvent event) {
	}

	// Moves the invader on every other tick and flips its animation frame in between
	private void renderInvaders() {

		// With no view there is nothing to move, so the tick only reschedules itself.
		if (invader == null) {
			engine.handler.removeCallbacks(mRenderInvaders);
			engine.handler.postDelayed(mRenderInvaders, MILLIS_PER_TICK);
			return;
		}

		// 266 / 8 gives 33 pixels per move.
		int step = speed / TICKS_PER_SECOND;
		if (step < 1) {
			step = 1;
		}

		if (!switchFrame) {
			if (movementVertical > 0) {
				moveVertical(step);
			} else {
				moveHorizontal(step);
			}
		}

		invader.setImageDrawable(frames[currentFrame]);
		invader.requestLayout();

		// The frame index advances only on the tick after a move, so each of the four frames stays
		// up for two ticks (250 ms) before the cycle wraps to 0.
		if (switchFrame) {
			currentFrame++;
		}
		switchFrame = !switchFrame;

		if (currentFrame > 3) {
			currentFrame = 0;
		}

		// Removing before posting keeps at most one tick queued, even when this runs from
		// drawScene or onVisibilityChanged while a tick is already pending.
		engine.handler.removeCallbacks(mRenderInvaders);
		engine.handler.postDelayed(mRenderInvaders, MILLIS_PER_TICK);
		if (!forceRender) {
			engine.drawFrame();
		}
	}

	private void moveVertical(int step) {
        // Moves by the smaller of 2 * step and the remaining distance. With the defaults that is
        // min(66, 66), so one move uses up the whole descent.
        invader.setTranslationY(invader.getTranslationY() + Math.min(step * 2, movementVertical));

		// Taking 66 from 66 leaves 0, so the next branch starts the sideways phase at the full
		// horizontal range.
		movementVertical -= Math.max(speed * 2 / TICKS_PER_SECOND, 1);

		// restart from the top once the invader has left the screen
		if (invader.getTranslationY() > engine.mHeight + invader.getHeight()) {
			newInvader();
		} else if (movementVertical < 1) {
			movementHorizontal = maxMovementHorizontal;
		}
	}

	// Moves sideways, bouncing off a 50px margin on either edge
	private void moveHorizontal(int step) {
        int move = Math.min(step, movementHorizontal);
		invader.setTranslationX(invader.getTranslationX() + direction * move);

		// Reflects the overshoot back inside the margin. Example: x 60, moving left by 33, lands
		// at 27. Then rem = 33 + (27 - 50) = 10, and the new x = 50 + 33 - 10 = 73.
		if (invader.getTranslationX() < 50) {
			int rem = (int) (move + (invader.getTranslationX() - 50));
			direction *= -1;

			invader.setTranslationX(50 + step - rem);
		} else if (invader.getTranslationX() > engine.mWidth - invader.getWidth()
						- 50) {
			// Mirrors the left-edge case: the distance moved past the right margin is reflected
			// back inward and the direction flips.
			int rem = (int) (move - (invader.getTranslationX() 
					- (engine.mWidth - invader.getWidth() - 50)));
			direction *= -1;
			invader.setTranslationX(engine.mWidth - invader.getWidth() - 50
					- (step - rem));
		}
		// With a 780 range and 33 per move, about 24 sideways moves happen before the next
		// descent.
		movementHorizontal -= Math.max(speed / TICKS_PER_SECOND, 1);
		if (movementHorizontal < 1) {
			movementVertical = maxMovementVertical;
		}
	}

	/**
	 * Starts the sprite at x 50, just above the top edge, with a full descent counter and no
	 * sideways distance left.
	 */
	private void newInvader() {
		movementVertical = maxMovementVertical;
		movementHorizontal = 0;
		if (invader != null) {
			invader.setTranslationX(50);
			invader.setTranslationY(-invader.getHeight());
		}
	}

}
