/*
 * Applies one of several page animations to ViewPager pages, chosen by the effect code given at
 * construction. The pager calls transformPage for each page with its offset from the current page:
 * 0 when centred, and -1 or 1 one page width to the left or right. Each effect turns that offset
 * into alpha, translation, rotation or scale. EFFECT_NONE and unknown codes leave pages untouched.
 */
package hr.talravo.xspark;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class XPageTransformer implements ViewPager.PageTransformer {

	public static final int EFFECT_NONE = 0;
	public static final int EFFECT_FLOW = 1;
	public static final int EFFECT_ALPHA = 2;
	public static final int EFFECT_SLIDE_OVER = 3;
	public static final int EFFECT_ZOOM = 4;
	public static final int EFFECT_ZOOM_SLIDE_OVER = 5;
	public static final int EFFECT_DEPTH = 6;

	/**
	 * This field is public and read on every call, so changing it switches the effect from the
	 * next frame on.
	 */
	public int Effect = EFFECT_NONE;
	public float MinAlpha = 0.5f;
	public float RotationFlow = 30f;
	public float MinScaleDepth = 0.75f;

	private float MinScaleZoom = 0.85f;
	private float MinAlphaZoom = 0.5f;
	public float MinScaleSlide = 0.85f;
	public float MinAlphaSlide = 0.35f;

	public XPageTransformer(int effect) {
		Effect = effect;
	}

	@Override
	public void transformPage(View view, float position) {
		switch (Effect) {
		    case EFFECT_ALPHA : transformPageAlpha(view, position); break;
		    case EFFECT_FLOW : transformPageFlow(view, position); break;
		    case EFFECT_DEPTH : transformPageDepth(view, position); break;
		    case EFFECT_ZOOM : transformPageZoom(view, position); break;
		    case EFFECT_SLIDE_OVER : transformPageSlideOver(view, position); break;
		    case EFFECT_ZOOM_SLIDE_OVER : transformPageZoomSlideOver(view, position); break;
		}
	}

    public void transformPageAlpha(View view, float position) {
        // Alpha is 1 at the centre and 0 one page away, for example 0.5 at position ±0.5, but it
        // never goes below MinAlpha.
        float alpha = Math.abs(Math.abs(position) - 1);
        view.setAlpha(Math.max(MinAlpha, alpha));
    }

    public void transformPageFlow(View view, float position) {
        // At position 1 the page turns -30 degrees about its vertical axis with the default
        // RotationFlow.
        view.setRotationY(position * -1 * RotationFlow);
    }

    public void transformPageDepth(View view, float position) {
        int pageWidth = view.getWidth();

        float alpha = 0;
		float translationX = 0;
		float scaleXY = 1;

		// Pages beyond one width on either side are hidden with alpha 0.
		if (position < -1) { // [-Infinity,-1) This page is way off-screen to the left.
        } else if (position <= 0) { // [-1,0] Use the default slide transition when moving to the left page.
            alpha = 1;
            translationX = 0;
			scaleXY = 1;
        } else if (position <= 1) { // (0,1]
            // The right page is held in place by a translation that cancels the pager's slide
            // while it fades and grows. At 0.5 it has alpha 0.5 and scale 0.75 + 0.25 × 0.5 =
            // 0.875.
            alpha = 1 - position;
            translationX = pageWidth * -position;
			scaleXY = MinScaleDepth + (1 - MinScaleDepth) * (1 - Math.abs(position));
        } else { // (1,+Infinity]
        }

		view.setAlpha(alpha);
        view.setTranslationX(translationX);
        view.setScaleX(scaleXY);
        view.setScaleY(scaleXY);
    }

    public void transformPageZoom(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        float alpha = 0;
		float translationX = 0;
		float scaleXY = 1;

		if (position < -1) { // [-Infinity,-1) This page is way off-screen to the left.
        } else if (position <= 0) { // [-1,0]
            // Scale shrinks no lower than MinScaleZoom. At -0.1 the scale is 0.9, giving alpha 0.5
            // + 0.05 / 0.15 × 0.5 ≈ 0.67.
            scaleXY = Math.max(MinScaleZoom, 1 - Math.abs(position));
			translationX = pageWidth * (1 - scaleXY) / 2 - pageHeight * (1 - scaleXY) / 4;
			alpha = MinAlphaZoom + (scaleXY - MinScaleZoom) / (1 - MinScaleZoom) * (1 - MinAlphaZoom);
        } else if (position <= 1) { // (0,1]
            scaleXY = Math.max(MinScaleZoom, 1 - Math.abs(position));
			translationX = -pageWidth * (1 - scaleXY) / 2 + pageHeight * (1 - scaleXY) / 4;
			alpha = MinAlphaZoom + (scaleXY - MinScaleZoom) / (1 - MinScaleZoom) * (1 - MinAlphaZoom);
        } else { // (1,+Infinity]
        }

		view.setAlpha(alpha);
        view.setTranslationX(translationX);
        view.setScaleX(scaleXY);
        view.setScaleY(scaleXY);
    }

    public void transformPageZoomSlideOver(View view, float position) {
        int pageWidth = view.getWidth();

        float alpha = 1;
		float translationX = 0;
		float scaleXY = 1;

		if (position < 0 && position > -1) { // (-1,0) The page leaving to the left stays in place and fades out.
            // At -0.5 this gives scale 0.925 and alpha 0.5, and the translation -width × position
            // offsets the pager's movement.
            scaleXY = MinScaleSlide + Math.abs(Math.abs(position) - 1) * (1 - MinScaleSlide);
			alpha = Math.max(MinAlphaSlide, 1 - Math.abs(position));
			translationX = -pageWidth * position;
			if (translationX <= -pageWidth) {
                translationX = 0;
            }
        }

		// Every other page is reset to full alpha, no shift and scale 1, which clears values left
		// from earlier frames.
		view.setAlpha(alpha);
        view.setTranslationX(translationX);
        view.setScaleX(scaleXY);
        view.setScaleY(scaleXY);
    }

    public void transformPageSlideOver(View view, float position) {
        int pageWidth = view.getWidth();

        float alpha = 1;
		float translationX = 0;

		if (position < 0 && position > -1) { // (-1,0) The page leaving to the left stays in place and fades out.
			// Unlike the zoom variant, the leaving page keeps its size and only fades, for example
			// to 0.5 at -0.5.
			alpha = Math.max(MinAlphaSlide, 1 - Math.abs(position));
			translationX = -pageWidth * position;
			if (translationX <= -pageWidth) {
                translationX = 0;
            }
        }

		view.setAlpha(alpha);
        view.setTranslationX(translationX);
    }

}
