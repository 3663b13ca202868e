/*
 * Static helpers that fill a cell's child views, found by id, with text or images, plus the
 * Composer contract adapters use to create, bind and recycle cell views, and decorator hooks
 * around it. Each helper does nothing when the id is absent or names a view of another type.
 * Helpers with Visible in the name leave visibility as it is, while the others hide the view for
 * an empty string and show it otherwise. Image helpers start a load through an ImageViewDataLoader
 * or a RoundImageViewDataLoader with a placeholder. loadImage and loadRoundImage also tag the view
 * with their loader, and recycleImageView clears the callback of a tagged ImageViewDataLoader
 * before dropping the bitmap.
 */
package hr.talravo.xspark.adapter;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hr.talravo.xspark.XView;
import hr.talravo.xspark.horizon.Horizon;
import hr.talravo.xspark.provider.DataResolver;
import hr.talravo.xspark.provider.ImageViewDataLoader;
import hr.talravo.xspark.provider.RoundImageViewDataLoader;

public class XViewCell {

    /**
     * Hooks that decorate the view lifecycle of a {@link Composer}
     * @param <T>   input data type
     */
    interface ComposerDecorator<T>{
        /**
         * Every hook takes the decorated Composer as its first argument, alongside the view,
         * container or data arguments.
         */
        void initView(XViewCell.Composer<T> parent, final View parentView, final ViewGroup container, final int viewType);
        void bindView(XViewCell.Composer<T> parent, final View view, final T data, Horizon.Performer<Horizon.Event> eventPerformer);
        void bindViewChildren(XViewCell.Composer<T> parent, final View view, final T data, Horizon.Performer<Horizon.Event> eventPerformer);
        void recycleView(XViewCell.Composer<T> parent, final View view);
    }

    /**
     * Interface used by adapters to create, bind and recycle views for input data
     * @param <T>   input data type
     */
    public interface Composer<T>{
        /**
         * Pager adapters always pass viewType 0; XRecyclerViewAdapter passes the node's view type.
         */
        View createView(final ViewGroup container, int viewType);
        /**
         * XRecyclerViewAdapter passes its ViewHolder as eventPerformer; pager adapters pass their
         * eventPerformer field, which may be null.
         */
        void bindView(final View view, final T data, Horizon.Performer<Horizon.Event> eventPerformer);
        /**
         * XRecyclerViewAdapter calls this from onViewRecycled.
         */
        void recycleView(final View view);
    }

    public static void loadVisibleText(final View parentView, final int id, final String val) {
        View view = parentView.findViewById(id);
        if(view instanceof TextView){
            TextView textView = (TextView)view;
            textView.setText(val);
        }
    }

    public static void loadText(final View parentView, final int id, final String val) {
        View view = parentView.findViewById(id);
        if(view instanceof TextView){
            // Only an empty string hides the view; null counts as non-empty and leaves it visible.
            XView.updateVisibility(view, !"".equals(val));

            TextView textView = (TextView)view;
            textView.setText(val);
        }
    }

    public static void loadVisibleAttributedText(final View parentView, final int id, final String val) {
        View view = parentView.findViewById(id);
        if(view instanceof TextView){
            // An empty string is set as plain text, and the movement method is left as it was.
            if("".equals(val)) {
                ((TextView) view).setText(val);
            } else {
                TextView textView = (TextView) view;
                // The HTML is parsed with no image getter or tag handler, and LinkMovementMethod
                // makes its links respond to taps.
                textView.setText(Html.fromHtml(val, null, null));
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    public static void loadAttributedText(final View parentView, final int id, final String val) {
        View view = parentView.findViewById(id);
        if(view instanceof TextView){
            if("".equals(val)) {
                ((TextView) view).setText(val);
                // Clears the text and hides the view, so a reused view shows nothing from its
                // previous binding.
                view.setVisibility(View.GONE);
            } else {
                TextView textView = (TextView) view;
                textView.setText(Html.fromHtml(val, null, null));
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void loadVisibleImage(final DataResolver resolver, final View parentView, final int id, final String uri, final int size) {
        View view = parentView.findViewById(id);
        if(view instanceof ImageView) {
            // An empty uri clears the bitmap and starts no load.
            if ("".equals(uri)) {
                ((ImageView) view).setImageBitmap(null);
            } else {
                ImageViewDataLoader loader = new ImageViewDataLoader((ImageView)view, resolver);
                // A positive size goes to size(size, 0); zero or less lets autoSize choose.
                if (size > 0) {
                    loader
                            .usePlaceholder()
                            .size(size, 0)
                            .load(uri);
                }else{
                    loader
                            .usePlaceholder()
                            .autoSize()
                            .load(uri);
                }
            }
        }
    }

    public static void loadImage(final DataResolver resolver, final View parentView, final int id, final String uri, final int size) {
        View view = parentView.findViewById(id);
        if(view instanceof ImageView) {
            if("".equals(uri)) {
                // Hidden and cleared for an empty uri; unlike loadVisibleImage, the view is made
                // visible again after a load starts.
                view.setVisibility(View.GONE);
                ((ImageView) view).setImageBitmap(null);
            } else {
                ImageViewDataLoader loader = new ImageViewDataLoader((ImageView)view, resolver);
                if(size > 0){
                    loader
                        .usePlaceholder()
                        .size(size, 0)
                        .load(uri);
                }else{
                    loader
                            .usePlaceholder()
                            .autoSize()
                            .load(uri);
                }
                view.setVisibility(View.VISIBLE);

                // The tag lets recycleImageView find this loader later.
                view.setTag(loader);
            }
        }
    }

    public static void loadVisibleRoundImage(final DataResolver resolver, final View parentView, final int id, final String uri, final int size) {
        View view = parentView.findViewById(id);
        if(view instanceof ImageView) {
            if("".equals(uri)) {
                ((ImageView)view).setImageBitmap(null);
            } else {
                RoundImageViewDataLoader loader = new RoundImageViewDataLoader((ImageView)view, resolver);
                if(size > 0){
                    loader
                            .usePlaceholder()
                            .size(size, 0)
                            .load(uri);
                }else{
                    loader
                            .usePlaceholder()
                            .autoSize()
                            .load(uri);
                }
            }
        }
    }

    public static void loadRoundImage(final DataResolver resolver, final View parentView, final int id, final String uri, final int size) {
        View view = parentView.findViewById(id);
        if(view instanceof ImageView) {
            if("".equals(uri)) {
                view.setVisibility(View.GONE);
                ((ImageView)view).setImageBitmap(null);
            } else {
                // Same flow as loadImage, with the round loader.
                RoundImageViewDataLoader loader = new RoundImageViewDataLoader((ImageView)view, resolver);
                if(size > 0){
                    loader
                            .usePlaceholder()
                            .size(size, 0)
                            .load(uri);
                }else{
                    loader
                            .usePlaceholder()
                            .autoSize()
                            .load(uri);
                }
                view.setVisibility(View.VISIBLE);

                // Stored as in loadImage; recycleImageView clears callbacks only for tags that are
                // ImageViewDataLoader instances.
                view.setTag(loader);
            }
        }
    }

    public static void recycleImageView(final ImageView imageView) {
        // Reads the loader tag set by loadImage; any other tag is ignored.
        Object loader = imageView.getTag();
        if(loader instanceof ImageViewDataLoader){
            ((ImageViewDataLoader)loader).clearCallback();
        }
        // The bitmap is dropped in every case, so the recycled view starts empty.
        imageView.setImageBitmap(null);
    }
}
