/*
 * Shows one picture from the active wallpaper cards as a live wallpaper. updateImage looks up the
 * card for ePixTemporalSettings.instance.wallpaperId, gets a bitmap sized to the engine's width
 * and height, and puts it into an inflated ImageView; drawScene then draws that layout onto the
 * canvas. When the wallpaper is hidden outside preview and is still hidden 500 ms later, the id
 * moves to the next active card and the image is reloaded. The current id is persisted under
 * "apptmp" whenever it changes.
 */
package hr.talravo.epixw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import hr.talravo.xspark.XAppPreferences;
import hr.talravo.xspark.XBitmap;

public class EpixRenderer implements Renderer
{
    final ePixWallpaperService.EpixEngine engine;
    ImageView imageView;
    View root;

    public EpixRenderer(Context context, ePixWallpaperService.EpixEngine engine)
    {
        this.engine = engine;
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the root is never attached here, and drawScene renders it
        // itself.
        root = layoutInflater.inflate(R.layout.epix_wallpaper_content, null);
        imageView = root.findViewById(R.id.background_image);
    }

    @Override
    public void drawScene(Canvas canvas)
    {
        // Each frame renders the whole layout at the engine's current mWidth by mHeight and draws
        // it at the top-left corner.
        Bitmap bitmap = XBitmap.loadBitmapFromView(root, engine.mWidth, engine.mHeight);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
    {

    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder)
    {

    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        updateImage();
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder)
    {

    }

    @Override
    public void onCreate(SurfaceHolder holder)
    {
        updateImage();
    }

    @Override
    public void onDestroy()
    {
    }

    @Override
    public void onVisibilityChanged(boolean visible)
    {
        // The preview engine never advances, so only the real wallpaper moves to a new picture.
        if (!visible && !engine.isPreview())
        {
            // switch to the next wallpaper shortly after hiding, if still hidden
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // engine.mVisible is read when the task runs, so becoming visible again within
                    // the 500 ms cancels the switch.
                    if (!engine.mVisible)
                    {
                        updateId();
                        updateImage();
                    }
                }
            };
            engine.handler.postDelayed(r, 500);
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event)
    {

    }

    boolean updateId()
    {
        // nextActive receives the current id, and its result replaces it; the new id is saved at
        // once under "apptmp".
        ePixTemporalSettings.instance.wallpaperId = ePixModule.instance.data.nextActive(ePixTemporalSettings.instance.wallpaperId);
        XAppPreferences.save("apptmp");
        return true;
    }

    void updateImage()
    {
        // idRead is kept so the id is saved at the end only when this call changed it.
        String idRead = ePixTemporalSettings.instance.wallpaperId;
        ePixCard.Base card = ePixModule.instance.data.getActive(idRead);

        if (card == null)
        {
            // With no active card for the id, the id is cleared to "" and the view shows nothing.
            ePixTemporalSettings.instance.wallpaperId = "";
            imageView.setImageBitmap(null);
        }
        else
        {
            // The card's own id is stored; if it differs from idRead, the save below runs.
            ePixTemporalSettings.instance.wallpaperId = card.id;

            try
            {
                if (card.resolver != null)
                {
                    // "l" only when width exceeds height, so a square surface counts as portrait;
                    // for example, 1080x1920 gives "p".
                    String orientation = engine.mWidth > engine.mHeight ? "l" : "p";
                    Bitmap bitmap = card.resolver.getBitmap(card.imgId, "", orientation, engine.mWidth, engine.mHeight, 0.8f, null);

                    // With forcePortrait on a landscape surface, the bitmap is rotated 270
                    // degrees, passing its height and width in swapped order as the target size.
                    if (engine.forcePortrait && engine.mWidth > engine.mHeight)
                    {
                        Bitmap rotateBitmap = XBitmap.rotate(bitmap, bitmap.getHeight(), bitmap.getWidth(), 270);
                        imageView.setImageBitmap(rotateBitmap);
                    }
                    else
                    {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
            catch (Exception ex)
            {
                // On failure the ImageView keeps its previous bitmap, while wallpaperId already
                // holds the new card's id.
                Log.w("APP", "EpixRenderer updateImage " + card.imgId, ex);
            }
        }

        if (!idRead.equals(ePixTemporalSettings.instance.wallpaperId))
            XAppPreferences.save("apptmp");
    }
}
