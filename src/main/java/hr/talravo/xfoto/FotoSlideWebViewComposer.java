/*
 * Fills a SlideWebView cell from a FotoSlide: a background image sized and scaled like the image
 * composer's, plus a WebView that loads the slide's CONTENT_HTML value. The class keeps no fields,
 * so one shared instance serves every cell.
 */
package hr.talravo.xfoto;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import hr.talravo.xspark.adapter.XViewCell;
import hr.talravo.xspark.horizon.Horizon;
import hr.talravo.xsparkles.SlideWebView;

public class FotoSlideWebViewComposer implements XViewCell.Composer<FotoSlide> {
    public static final FotoSlideWebViewComposer instance = new FotoSlideWebViewComposer();

    @Override
    public View createView(ViewGroup parent, int typeId) {
        return new SlideWebView(parent.getContext());
    }

    @Override
    public void bindView(View view, FotoSlide data, Horizon.Performer<Horizon.Event> eventConsumer) {
        SlideWebView container = (SlideWebView) view;
        ImageView iv = container.findViewById(R.id.spark_image);
        iv.getLayoutParams().height = container.device.height;

        if ((container.device.width > data.ImageDimension) || (container.device.height > data.ImageDimension)) {
            iv.setScaleType(ImageView.ScaleType.FIT_XY);//scale down
        } else {
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        iv.requestLayout();

        // The orientation-specific image comes from the slide's resource-id map, not from a URI.
        if (container.device.isLandscape()) iv.setImageResource(data.resource(FotoSlide.LANDSCAPE_IMAGE));
        else iv.setImageResource(data.resource(FotoSlide.PORTRAIT_IMAGE));

        WebView wv = container.findViewById(R.id.spark_web);
        // CONTENT_HTML is read from the string data map and passed to loadUrl unchanged.
        wv.loadUrl(data.data(FotoSlide.CONTENT_HTML));
    }

    @Override
    public void recycleView(View view) {

    }
}
