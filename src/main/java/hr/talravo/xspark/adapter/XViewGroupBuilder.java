/*
 * Fills a ViewGroup with one child view per node of an XViewData tree, after removing any existing
 * children, in pre-order and including hidden nodes. For each node the composer creates a view for
 * its viewType, the node becomes the view's tag, and the composer binds it with the performer set
 * through performer(), which may still be null.
 */
package hr.talravo.xspark.adapter;

import android.view.View;
import android.view.ViewGroup;

import hr.talravo.xspark.horizon.Horizon;

public class XViewGroupBuilder<T> {

    protected XViewCell.Composer<XViewData.Node<T>> viewComposer;
    protected Horizon.Performer<Horizon.Event> eventPerformer;

    public XViewGroupBuilder(XViewCell.Composer<XViewData.Node<T>> viewComposer) {
        this.viewComposer = viewComposer;
    }

    public XViewGroupBuilder<T> performer(Horizon.Performer<Horizon.Event> eventPerformer) {
        this.eventPerformer = eventPerformer;
        return this;
    }

    public void build(ViewGroup parent, XViewData<T> data) {
        if (parent.getChildCount() > 0)
            parent.removeAllViews();

        for (int i = 0; i< data.absoluteCount(); i++) {
            XViewData.Node<T> item = data.getAbsolute(i);
            View view = viewComposer.createView(parent, item.viewType);
            view.setTag(item);
            parent.addView(view);
            viewComposer.bindView(view, item, eventPerformer);
        }
    }
}
