/*
 * Builds and fills the full-screen image cell for a FotoSlide in a view list. createView makes a
 * SlideImageView, and bindView sizes its image to the device, picks the scale mode and loads a
 * bitmap through the DataResolver copied from FotoSlides at construction.
 */
package hr.talravo.xfoto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import hr.talravo.xspark.adapter.XViewCell;
import hr.talravo.xspark.horizon.Horizon;
import hr.talravo.xspark.provider.DataResolver;
import hr.talravo.xsparkles.SlideImageView;

public class FotoSlideImageViewComposer implements XViewCell.Composer<FotoSlide> {
    @Override
    public View createView(ViewGroup parent, int typeId) {
        return new SlideImageView(parent.getContext());
    }

    @Override
    public void bindView(View view, FotoSlide data, Horizon.Performer<Horizon.Event> eventConsumer) {
        SlideImageView container = (SlideImageView) view;
        ImageView iv = container.findViewById(R.id.spark_image);
        // The image is stretched to the device height, and requestLayout below applies the new
        // height and scale type.
        iv.getLayoutParams().height = container.device.height;

        if ((container.device.width > data.ImageDimension) || (container.device.height > data.ImageDimension)) {
            iv.setScaleType(ImageView.ScaleType.FIT_XY);//scale down
        } else {
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        iv.requestLayout();

        // Here the image is a string URI from the slide's data map, chosen by orientation, unlike
        // the web composer which uses resource ids.
        String uri = container.device.isLandscape() ? data.data(FotoSlide.LANDSCAPE_IMAGE) : data.data(FotoSlide.PORTRAIT_IMAGE);
        iv.setImageBitmap(resolver.getBitmap(uri,"", "", container.device.width, container.device.height, 0.8f, null));
    }

    @Override
    public void recycleView(View view) {

    }

    public FotoSlideImageViewComposer(FotoSlides slides) {
        this.resolver = slides.resolver;
    }

    //---------------------------------------------------------------------------------------------------------------
    protected DataResolver resolver;
}
