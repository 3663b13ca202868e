/*
 * Shows one image full-screen, enlarged so it covers twice the screen size, inside a scrollable
 * layout that opens centred on the image. onCreate reads the image id from the intent extras and
 * gets the bitmap for the current orientation from the shared slide pack's resolver. It then
 * scales the bitmap and, after a short delay, scrolls to its middle. A double tap or the zoom
 * click handler closes the activity.
 */
package hr.talravo.epixeditions;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import hr.talravo.xfoto.FotoSlides;
import hr.talravo.xfoto.FotoSlidesHolder;
import hr.talravo.xspark.XActivity;
import hr.talravo.xspark.XScrollLayout;
import hr.talravo.xspark.XView;

public class FotoActivity extends XActivity {

	/**
	 * Multiplies the device's real size to give the area the image must fill; 2 means twice the
	 * screen in each direction.
	 */
	private static final float ZOOM_SCALE = 2.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_epixeditions_foto);

		final XScrollLayout scrollLayout = findViewById(R.id.root);
		// The double-tap listener is set before the extras checks, so the screen can still be
		// closed when no image is loaded.
		scrollLayout.setOnDoubleTapListener(new XView.OnDoubleTapListener() {
			@Override
			public void onDoubleTap(View view) {

				finish();
			}
		});

		Bundle extras = getIntent().getExtras();
		if (extras == null) return;

		final String id = extras.getString("id", "");
		// A missing bundle or an empty id returns early and leaves the image view without a
		// bitmap.
		if ("".equals(id)) return;

		final String support = "";
		final ImageView imageView = findViewById(R.id.image);

		FotoSlides pack = FotoSlidesHolder.slides();

		String orientation = device.isLandscape() ? "l" : "p";

		Bitmap src = pack.resolver.getBitmap(id, support, orientation, 0, 0, 1, null);

		float scaleFactor = 1f;
		// Scaling happens only when the image is no larger than the zoomed screen on at least one
		// side, and the larger factor is then at least 1, so the image is never shrunk. Example:
		// real size 1080x1920 gives a zoomed size of 2160x3840; a 1500x4000 source gives 1.44 and
		// 0.96, and 1.44 yields 2160x5760.
		if (device.realWidth * ZOOM_SCALE >= src.getWidth() || device.realHeight * ZOOM_SCALE >= src.getHeight()) {

			// scale up so the image covers the zoomed screen in both directions
			scaleFactor = (device.realWidth * ZOOM_SCALE) / src.getWidth();
			float scaleFactorY = (device.realHeight * ZOOM_SCALE) / src.getHeight();

			// Keeps the larger of the two factors; on a tie the height factor is taken, which has
			// the same value.
			if (!(scaleFactor > scaleFactorY))
				scaleFactor = scaleFactorY;
		}

		final int scaledWidth = (int)(src.getWidth() * scaleFactor);
		final int scaledHeight = (int)(src.getHeight() * scaleFactor);

		imageView.setImageBitmap(Bitmap.createScaledBitmap(src, scaledWidth, scaledHeight, true));

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 100 ms after the bitmap is set and scrolls by half of the scaled size's
				// excess over device.width and device.height; for example, 2160 wide on a
				// 1080-wide screen scrolls 540.
				scrollLayout.scroll((scaledWidth - device.width) / 2, (scaledHeight - device.height) / 2);
			}
		}, 100);
	}

	/**
	 * A zoom click closes the view, the same as a double tap.
	 */
	@SuppressWarnings("UnusedParameters")
	public void onZoomClick(View view) {

		finish();
	}

}
