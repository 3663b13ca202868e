/*
 * Builds an Android view tree from a Flux page. assemblePage clears the FluxLayout, sets the page
 * background on it and on its parent, and adds one row per paragraph. assembleParagraph turns each
 * element into an image view or a text view. The apply helpers convert dp margins and padding
 * through device.dpix, and loadImage requests a bitmap from the resolver with a factor chosen by
 * the target width.
 */
package hr.talravo.xflux;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hr.talravo.xspark.XDevice;
import hr.talravo.xspark.horizon.Horizon;
import hr.talravo.xspark.provider.DataResolver;

public class FluxViewAssembler {

    public static void assemblePage(Context context, XDevice device, DataResolver resolver, int layout_mode, FluxLayout fluxLayout, Flux.Page fluxPage) {
        // Clearing first means that assembling again replaces the previous page instead of
        // appending to it.
        fluxLayout.removeAllViews();
        fluxLayout.setBackgroundColor(fluxPage.background);
        if (fluxLayout.getParent() instanceof View)
            ((View) fluxLayout.getParent()).setBackgroundColor(fluxPage.background);

        for (Flux.Paragraph fluxParagraph : fluxPage.paragraphs) {
            // A new LinearLayout is horizontal by default, so a paragraph's elements sit side by
            // side.
            LinearLayout liLayout = new LinearLayout(context);
            assembleParagraph(context, device, resolver, layout_mode, fluxLayout, liLayout, fluxParagraph);

            fluxLayout.addView(liLayout);
            fluxLayout.addClickable(liLayout);
        }

        System.gc();
    }

    public static void assembleParagraph(Context context, XDevice device, DataResolver resolver, int layout_mode, FluxLayout fluxLayout, LinearLayout liLayout, Flux.Paragraph fluxParagraph) {
        for (Flux.Element fluxElement : fluxParagraph.elements) {
            View view = null;
            // An image takes precedence: an element with both image and text goes through
            // assembleImageView, which stacks the text under the image, and an element with
            // neither adds no view.
            if (fluxElement.image != null)
                view = assembleImageView(context, device, resolver, layout_mode, fluxLayout, fluxElement);
            else if (fluxElement.text != null)
                view = assembleTextView(context, device, layout_mode, fluxLayout, fluxElement);

            if (view != null) {
                liLayout.addView(view);
                // Only elements without an action are registered as clickables; image elements
                // with an action get their own click listener in assembleImageView.
                if (fluxElement.action == null)
                    fluxLayout.addClickable(view);
            }
        }
    }

    public static void applyElementParams(XDevice device, View view, Flux.Element fluxElement) {
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lparams.topMargin = device.dpix(fluxElement.mt);
        lparams.leftMargin = device.dpix(fluxElement.ml);
        lparams.rightMargin = device.dpix(fluxElement.mr);
        lparams.bottomMargin = device.dpix(fluxElement.mb);
        view.setLayoutParams(lparams);
    }

    /**
     * A width of zero plus a weight makes the horizontal row share its free space by weight; for
     * example, weights 1 and 2 give one third and two thirds of the space.
     */
    public static void applyElementParamsWeight(XDevice device, View view, Flux.Element fluxElement) {
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lparams.topMargin = device.dpix(fluxElement.mt);
        lparams.leftMargin = device.dpix(fluxElement.ml);
        lparams.rightMargin = device.dpix(fluxElement.mr);
        lparams.bottomMargin = device.dpix(fluxElement.mb);
        lparams.width = 0;
        lparams.weight = fluxElement.baseWeight();
        view.setLayoutParams(lparams);
    }

    public static void applyElementWeight(XDevice device, View view, Flux.Element fluxElement, Flux.CustomElement customElement) {
        applyElementParamsWeight(device, view, fluxElement);
        view.setBackgroundColor(customElement.background);
        view.setPadding(device.dpix(customElement.pl), device.dpix(customElement.pt),
                device.dpix(customElement.pr), device.dpix(customElement.pb));
    }

    public static void applyElement(XDevice device, View view, Flux.Element fluxElement, Flux.CustomElement customElement) {
        applyElementParams(device, view, fluxElement);
        view.setBackgroundColor(customElement.background);
        view.setPadding(device.dpix(customElement.pl), device.dpix(customElement.pt),
                device.dpix(customElement.pr), device.dpix(customElement.pb));
    }

    public static void applyShadow(XDevice device, TextView view, Flux.Text fluxText) {
        // A shadow is drawn only for a positive offset, and the same offset is used for dx and dy,
        // so the shadow falls down and to the right.
        if (fluxText.shadow_offset > 0)
            view.setShadowLayer(device.dpix(fluxText.shadow_radius), device.dpix(fluxText.shadow_offset), device.dpix(fluxText.shadow_offset), fluxText.shadow_color);
    }

    @SuppressWarnings("deprecation")
    public static View assembleTextView(Context context, XDevice device, int layout_mode, FluxLayout fluxLayout, Flux.Element fluxElement) {
        TextView textView = new TextView(context);
        applyElementWeight(device, textView, fluxElement, fluxElement.text);
        applyShadow(device, textView, fluxElement.text);

        textView.setTextColor(fluxElement.text.color);
        // Sizes are read as sp, so text follows the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fluxElement.text.size);
        // The text is parsed as HTML, and LinkMovementMethod makes any links in it tappable.
        textView.setText(Html.fromHtml(fluxElement.text.text, null, null));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }

    public static View assembleImageView(Context context, XDevice device, DataResolver resolver, int layout_mode, FluxLayout fluxLayout, final Flux.Element fluxElement) {
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        if (fluxElement.action != null) {
            imageView.setClickable(true);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Horizon.dispatch(v.getContext(), fluxElement.action.command, v, fluxElement.action);
                }
            });
        }

        // A lone image takes the weighted width itself; with text, the weight goes to the wrapping
        // layout built below, and the image gets plain full-width parameters.
        if (fluxElement.text == null)
            applyElementWeight(device, imageView, fluxElement, fluxElement.image);
        else
            applyElement(device, imageView, fluxElement, fluxElement.image);

        // Without both dimensions, the image keeps its natural aspect ratio at the top start and
        // is decoded at the width returned by applyWeight(layout_mode).
        if (fluxElement.image.width == 0 || fluxElement.image.height == 0) {
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            loadImage(context, device, resolver, fluxElement.image.image, fluxElement.applyWeight(layout_mode), imageView);
        } else {
            // This resets the parameters to MATCH_PARENT with no weight, so a fixed-size image
            // never takes a share of the row; the box then becomes padding plus size, for example
            // pl 5 + pr 5 + width 100 gives dpix(110), while the bitmap is requested at dpix(100).
            applyElement(device, imageView, fluxElement, fluxElement.image);
            imageView.getLayoutParams().width = device.dpix(fluxElement.image.pl + fluxElement.image.pr + fluxElement.image.width);
            imageView.getLayoutParams().height = device.dpix(fluxElement.image.pt + fluxElement.image.pb + fluxElement.image.height);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.requestLayout();
            loadImage(context, device, resolver, fluxElement.image.image, device.dpix(fluxElement.image.width), imageView);
        }

        // The vertical wrapper puts the text below the image, and only the text view is registered
        // here; the caller registers the wrapper when the element has no action.
        if (fluxElement.text != null) {
            LinearLayout liLayout = new LinearLayout(context);
            liLayout.setOrientation(LinearLayout.VERTICAL);
            applyElementParamsWeight(device, liLayout, fluxElement);
            TextView textView = new TextView(context);
            applyElement(device, textView, fluxElement, fluxElement.text);
            applyShadow(device, textView, fluxElement.text);

            textView.setTextColor(fluxElement.text.color);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fluxElement.text.size);
            textView.setText(Html.fromHtml(fluxElement.text.text, null, null));
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            liLayout.addView(imageView);
            liLayout.addView(textView);

            fluxLayout.addClickable(textView);
            return liLayout;
        } else
            return imageView;
    }

    /**
     * Width bands pick the factor passed to getBitmap: above 1024 px it is 0.7, above 300 px it is
     * 0.8, and otherwise 1.0, so exactly 300 px still gets 1.0.
     */
    public static void loadImage(Context context, XDevice device, DataResolver resolver, String image, int width, ImageView imageView) {
        if (width > 1024)
            imageView.setImageBitmap(resolver.getBitmap(image, "", "", width, 0, 0.7f, null));
        else if (width > 300)
            imageView.setImageBitmap(resolver.getBitmap(image, "", "", width, 0, 0.8f, null));
        else
            imageView.setImageBitmap(resolver.getBitmap(image, "", "", width, 0, 1.0f, null));
    }
}
