/*
 * Creates and fills the cells of a slide list; each cell is a parallax content view with a
 * full-height image and a content area. bindView picks the landscape or portrait image name from
 * the slide data and loads it at screen size through the pack's resolver. It then inflates a flux
 * page layout into the view's content stub. When the slide carries a page, bindView assembles that
 * page into the layout.
 */
package hr.talravo.epixeditions;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import hr.talravo.xflux.Flux;
import hr.talravo.xflux.FluxLayout;
import hr.talravo.xflux.FluxViewAssembler;
import hr.talravo.xfoto.FotoSlide;
import hr.talravo.xfoto.FotoSlides;
import hr.talravo.xspark.adapter.XViewCell;
import hr.talravo.xspark.horizon.Horizon;
import hr.talravo.xspark.provider.DataResolver;
import hr.talravo.xsparkles.SlideParallaxContentView;

public class FotoSlideContentComposer implements XViewCell.Composer<FotoSlide> {

	protected DataResolver resolver;

	/**
	 * Keeps only the pack's resolver, which bindView uses both for the image and for page
	 * assembly.
	 */
	public FotoSlideContentComposer(FotoSlides pack) {

		this.resolver = pack.resolver;
	}

	@Override
	public View createView(ViewGroup parent, int viewType) {

		return new SlideParallaxContentView(parent.getContext());
	}

	@Override
	public void recycleView(View view) {
	}

	@Override
	public void bindView(View view, FotoSlide slide, Horizon.Performer<Horizon.Event> performer) {

		SlideParallaxContentView parallaxView = (SlideParallaxContentView)view;

		final ImageView imageView = parallaxView.findViewById(R.id.spark_image);
		// The image is forced to the full device height; requestLayout applies the new height.
		imageView.getLayoutParams().height = parallaxView.device.height;
		// CENTER_CROP is used only when the image dimension covers both screen sides. For example,
		// 2048 on a 1080x1920 screen is cropped, while 1600 on the same screen is stretched with
		// FIT_XY because 1920 exceeds 1600.
		if (parallaxView.device.width <= slide.ImageDimension && parallaxView.device.height <= slide.ImageDimension)
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		else
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.requestLayout();

		String support = "";
		String name;
		String orientation;
		if (parallaxView.device.isLandscape()) {
			orientation = "l";
			name = slide.data("l_image");
		} else {
			orientation = "p";
			name = slide.data("p_image");
		}

		// Requested at the device's width and height, with the same orientation code that chose
		// the image key.
		Bitmap bitmap = resolver.getBitmap(
			name,
		    support,
		    orientation,
		    parallaxView.device.width,
		    parallaxView.device.height,
		    0.8f,
		    null);

		imageView.setImageBitmap(bitmap);

		ViewStub viewStub = parallaxView.findViewById(R.id.spark_content);
		viewStub.setLayoutResource(R.layout.flux_page_layout);

		FluxLayout contentBar = (FluxLayout)viewStub.inflate();

		viewStub.setVisibility(View.VISIBLE);

		// Slides whose objData is not a Flux.Page leave the inflated page layout empty.
		if (slide.objData instanceof Flux.Page) {
			Flux.Page page = (Flux.Page)slide.objData;

			FluxViewAssembler.assemblePage(viewStub.getContext(), parallaxView.device, resolver, parallaxView.device.width, contentBar, page);
		}
	}
}
