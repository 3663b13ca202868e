package hr.talravo.xsparkles;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hr.talravo.xspark.XView;
import hr.talravo.xspark.adapter.XViewData;
import hr.talravo.xspark.adapter.XViewWrapper;
import hr.talravo.xspark.horizon.Horizon;
import hr.talravo.xspark.provider.DataResolver;
import hr.talravo.xspark.provider.ImageViewDataLoader;
import hr.talravo.xspark.provider.RoundImageViewDataLoader;

/**
 * A custom view wrapper for the layouts of spark_ views.
 *
 * <p>This class can be used for binding data to views within the spark_ layout resources.</p>
 *
 * <p>The displayed values need to be configured with the binder which maps target views
 * to data keys.</p>
 *
 * @see Binder
 */
public class SparkCardViewWrapper implements XViewWrapper<XViewData.Node<SparkCard>> {

    /** The view being wrapped. */
    public View itemView;

    /** A cache of image callbacks to clear when the data is changed. */
    public final DataResolver.CallbackCache loaderCache = new DataResolver.CallbackCache();

    protected DataResolver manager;
    protected Binder binder;
    protected Decorator decorator;

    /**
     * binder must be non-null because bindView uses it unguarded. decorator may be null.
     */
    public SparkCardViewWrapper(DataResolver manager, Binder binder, Decorator decorator) {
        this.manager = manager;
        this.binder = binder;
        this.decorator = decorator;
    }

    @Override
    public void clearCallbacks() {
        loaderCache.clear();
    }

    @Override
    public View createView(ViewGroup parent, int resource) {
        // The view is not attached here because the parent attaches it. bindView reads itemView,
        // so createView must run on this wrapper first.
        itemView = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        // The subclass hook always runs before the decorator.
        decorateCreation(itemView, parent, resource);
        if (decorator != null) decorator.decorateCreation(this, itemView, parent, resource);
        return itemView;
    }

    @Override
    public void bindView(View view, XViewData.Node<SparkCard> data, Horizon.Performer<Horizon.Event> eventPerformer) {

        // Drops the loader callbacks from the previous binding before new loaders are added for
        // this data.
        loaderCache.clear();

        // Runs before any field is set, so values written here may be overwritten below.
        decorateBinding(view, data);
        if (decorator != null) decorator.decorateBinding(this, view, data);

        // instanceof also skips ids the layout lacks, because findViewById then returns null.
        View title = itemView.findViewById(R.id.spark_title);
        if (title instanceof TextView) {
            // Unlike the other fields, the title is never hidden when empty.
            String text = data.data.getString(binder.key(R.id.spark_title));
            ((TextView) title).setText(text);
        }

        View subtitle = itemView.findViewById(R.id.spark_subtitle);
        if (subtitle instanceof TextView) {
            String text = data.data.getString(binder.key(R.id.spark_subtitle));
            ((TextView) subtitle).setText(text);
            // An empty string hides the view. A null value throws a NullPointerException here.
            XView.updateVisibility(subtitle, !text.equals(""));
        }

        View datetime = itemView.findViewById(R.id.spark_datetime);
        if (datetime instanceof TextView) {
            String text = data.data.getString(binder.key(R.id.spark_datetime));
            ((TextView) datetime).setText(text);
            XView.updateVisibility(datetime, !text.equals(""));
        }

        View summary = itemView.findViewById(R.id.spark_summary);
        if (summary instanceof TextView) {
            // The summary is parsed as HTML, and LinkMovementMethod makes its links clickable.
            String text = data.data.getString(binder.key(R.id.spark_summary));
            ((TextView) summary).setText(Html.fromHtml(text, null, null));
            ((TextView) summary).setMovementMethod(LinkMovementMethod.getInstance());
            XView.updateVisibility(summary, !text.equals(""));
        }

        View text = itemView.findViewById(R.id.spark_text);
        if (text instanceof TextView) {
            String content = data.data.getString(binder.key(R.id.spark_text));
            ((TextView) text).setText(Html.fromHtml(content, null, null));
            ((TextView) text).setMovementMethod(LinkMovementMethod.getInstance());
            XView.updateVisibility(text, !content.equals(""));
        }

        // Each image uses its own binder key, but all share the card's WIDTH.
        loadImageView(R.id.spark_background, data);
        loadImageView(R.id.spark_image, data);
        loadImageView(R.id.spark_icon, data);
        loadRoundImageView(R.id.spark_round_image, data);

        decorateChildren(view, data);
        // Runs after all fields and images are bound, so it can override the visibility set above.
        if (decorator != null) decorator.decorateChildren(this, view, data);
    }

    protected void decorateBinding(View view, XViewData.Node<SparkCard> data) {}

    protected void decorateChildren(View view, XViewData.Node<SparkCard> data) {}

    protected void decorateCreation(View view, ViewGroup parent, int resource) {}

    /**
     * Creates an image view loader.
     *
     * @param id the image view id, according to the current binder
     * @param data the data used by the image view
     */
    protected void loadImageView(int id, XViewData.Node<SparkCard> data) {
        View view = itemView.findViewById(id);
        if (view instanceof ImageView) {
            String uri = data.data.getString(binder.key(id));
            if (!"".equals(uri)) {
                // Width is parsed as an integer. For example, "320" gives size(320, 0), while
                // "abc", "" or "-5" fall back to autoSize.
                String value = data.data.getString(SparkCard.WIDTH);
                int width = 0;
                if (!"".equals(value)) {
                    try {
                        width = Integer.parseInt(value);
                    } catch(NumberFormatException e) {
                        width = 0;
                    }
                }
                ImageViewDataLoader loader = new ImageViewDataLoader((ImageView) view, manager);
                // Cached so the next bindView or clearCallbacks can drop this loader.
                loaderCache.add(loader);
                if (width > 0) loader.usePlaceholder().size(width, 0).load(uri);
                else loader.usePlaceholder().autoSize().load(uri);
                view.setVisibility(View.VISIBLE);
            } else {
                // Clearing the bitmap keeps a reused view from showing the previous card's image.
                view.setVisibility(View.GONE);
                ((ImageView) view).setImageBitmap(null);
            }
        }
    }

    /**
     * Creates a round image view loader.
     *
     * @param id the image view id, according to the current binder
     * @param data the data used by the image view
     */
    protected void loadRoundImageView(int id, XViewData.Node<SparkCard> data) {
        // Same rules as loadImageView, but uses RoundImageViewDataLoader.
        View view = itemView.findViewById(id);
        if (view instanceof ImageView) {
            String uri = data.data.getString(binder.key(id));
            if (!"".equals(uri)) {
                String value = data.data.getString(SparkCard.WIDTH);
                int width = 0;
                if (!"".equals(value)) {
                    try {
                        width = Integer.parseInt(value);
                    } catch(NumberFormatException e) {
                        width = 0;
                    }
                }
                RoundImageViewDataLoader loader = new RoundImageViewDataLoader((ImageView) view, manager);
                loaderCache.add(loader);
                if (width > 0) loader.usePlaceholder().size(width, 0).load(uri);
                else loader.usePlaceholder().autoSize().load(uri);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
                ((ImageView) view).setImageBitmap(null);
            }
        }
    }

    /**
     * Maps keys from the data model to the layout target resources.
     */
    public static class Binder {

        /**
         * Keyed by view resource id.
         */
        SparseArray<String> map = new SparseArray<>();

        /**
         * Add a key mapping for the given target resource.
         *
         * @param id the target resource id
         * @param key the key of the data value
         * @return the binder entity
         */
        public Binder add(int id, String key) {
            // Replaces any existing key for the same id.
            map.put(id, key);
            return this;
        }

        /**
         * Remove a key for the given target resource.
         *
         * @param id the target resource id
         * @return the binder entity
         */
        public Binder remove(int id) {
            map.remove(id);
            return this;
        }

        public String key(int id) {
            // An unmapped id yields the key "".
            return map.get(id, "");
        }
    }

    /**
     * View decorator for custom handling of the wrapper data adaptation.
     * Used to mask/style the views associated with this wrapper.
     */
    public interface Decorator {

        /**
         * The parent view has been created.
         *
         * @param wrapper The calling wrapper
         * @param parent The parent view
         * @param parentGroup The parent group
         * @param itemLayout The parent view item layout
         */
        void decorateCreation(SparkCardViewWrapper wrapper, View parent, ViewGroup parentGroup, int itemLayout);

        /**
         * The parent view is being bound.
         *
         * @param wrapper The calling wrapper
         * @param parent The parent view
         * @param data The node data
         */
        void decorateBinding(SparkCardViewWrapper wrapper, View parent, XViewData.Node<SparkCard> data);

        /**
         * The children have been bound.
         *
         * @param wrapper The calling wrapper
         * @param parent The parent view
         * @param data The node data
         */
        void decorateChildren(SparkCardViewWrapper wrapper, View parent, XViewData.Node<SparkCard> data);
    }

    /**
     * View decorator with empty decorator methods.
     */
    public static class BaseDecorator implements Decorator {

        @Override
        public void decorateCreation(SparkCardViewWrapper wrapper, View parent, ViewGroup parentGroup, int itemLayout) {}

        @Override
        public void decorateBinding(SparkCardViewWrapper wrapper, View parent, XViewData.Node<SparkCard> data) {}

        @Override
        public void decorateChildren(SparkCardViewWrapper wrapper, View parent, XViewData.Node<SparkCard> data) {}
    }

    public static class Builder implements XViewWrapper.Builder<XViewData.Node<SparkCard>> {

        protected DataResolver manager;
        protected Binder binder;
        protected Decorator decorator;

        /**
         * The decorator stays null unless decorated() is called.
         */
        public Builder(DataResolver manager, Binder binder) {
            this.manager = manager;
            this.binder = binder;
        }

        /**
         * Add a view decorator.
         *
         * @param decorator The view decorator
         * @return the builder entity
         */
        public Builder decorated(Decorator decorator) {
            this.decorator = decorator;
            return this;
        }

        @Override
        public XViewWrapper<XViewData.Node<SparkCard>> build(final int itemLayoutId) {
            // itemLayoutId is ignored. Every wrapper shares this builder's manager, binder and
            // decorator, so later changes to the binder affect all of them.
            return new SparkCardViewWrapper(manager, binder, decorator);
        }
    }
}
