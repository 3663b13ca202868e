/*
 * Feeds a RecyclerView from every node XViewData holds at its absolute positions, not only the
 * visible ones. For each new holder the builder makes an XViewWrapper for the view type; the
 * wrapper creates the view and stays in the holder, so binding goes through the same wrapper that
 * built the view. Selection is a single tracked position mirrored in node flags and reported to
 * the action listener on each bind, and holders forward view events to eventPerformer with their
 * position added.
 */
package hr.talravo.xspark.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import hr.talravo.xspark.horizon.Horizon;

public class XSparkRecyclerViewAdapter<T>
        extends RecyclerView.Adapter<XSparkRecyclerViewAdapter<T>.ViewHolder> {

    private XViewData<T> dataset;
    /**
     * Makes a fresh wrapper for each view holder rather than sharing one composer.
     */
    private XViewWrapper.Builder<XViewData.Node<T>> viewBuilder;

    /**
     * When true, binding sets full-span on staggered grid layout params from node.fullSpan.
     */
    private boolean autoHeight = false;
    /**
     * -1 when nothing is selected; otherwise the absolute position set by selectItem.
     */
    private int selectedItem = -1;
    private OnCardActionListener actionListener = null;
    public Horizon.Performer<Horizon.Event> eventPerformer;

    public XSparkRecyclerViewAdapter(final boolean autoHeight,
                                     final XViewData<T> dataset,
                                     final XViewWrapper.Builder<XViewData.Node<T>> viewBuilder,
                                     final OnCardActionListener actionListener) {
        this.autoHeight = autoHeight;
        this.dataset = dataset;
        this.viewBuilder = viewBuilder;
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        return dataset.absoluteCount();
    }

    @Override
    public long getItemId(int position) {
        // Missing nodes give id 0 and, below, view type 0.
        XViewData.Node<T> node = dataset.getAbsolute(position);
        if(node == null){
            return 0L;
        }
        return node.id;
    }

    @Override
    public int getItemViewType(int position){
        XViewData.Node<T> node = dataset.getAbsolute(position);
        if(node == null){
            return 0;
        }
        return node.viewType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        XViewWrapper<XViewData.Node<T>> wrapper = viewBuilder.build(viewType);
        View cardView = wrapper.createView(parent, viewType);
        return new ViewHolder(cardView, wrapper);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        XViewData.Node<T> node = dataset.getAbsolute(position);
        if(node == null) {
            return;
        }

        // Only params of a staggered grid layout are changed; others pass through untouched.
        if(this.autoHeight) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
            if(params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams)params).setFullSpan(node.fullSpan);
            }
        }

        holder.itemView.setTag(node);
        // The holder doubles as the performer, so events from this view carry its position.
        holder.wrapper.bindView(holder.itemView, node, holder);

        // Runs on each bind, so reused views always reflect the current node's flag.
        if (actionListener != null) {
            if (node.selected) {
                actionListener.onViewSelected(holder.itemView);
            } else {
                actionListener.onViewDeselected(holder.itemView);
            }
        }
    }

    /**
     * Clears the index first; when the old position no longer has a node, the whole list is
     * refreshed, otherwise only the old row is unflagged and redrawn.
     */
    public void clearSelection(){
        if(selectedItem >=0) {
            final int deselectedItem = selectedItem;
            selectedItem = -1;

            XViewData.Node<T> node = dataset.getAbsolute(deselectedItem);
            if(node == null){
                notifyDataSetChanged();
            } else {
                node.selected = false;
                notifyItemChanged(deselectedItem);
            }
        }
    }

    /**
     * Does nothing for the current position. Any earlier selection is cleared before the new node
     * is flagged, and a position without a node leaves nothing selected.
     */
    public void selectItem(final int position){
        if(selectedItem != position) {
            if (selectedItem >= 0) {
                clearSelection();
            }

            XViewData.Node<T> node = dataset.getAbsolute(position);

            if (node != null) {
                node.selected = true;
                selectedItem = position;
                notifyItemChanged(position);
            }
        }
    }

    public int getSelectedPosition(){
        return selectedItem;
    }

    public XViewData.Node<T> getSelectedItem(){
        return dataset.getAbsolute(selectedItem);
    }

    /**
     * Data is removed before notifying. The range change rebinds the rows that shifted up. A
     * selection below moves up with its row; a removed selection leaves nothing selected.
     */
    public void removeAt(final int position){
        dataset.removeAbsolute(position);
        if(selectedItem == position) selectedItem = -1;
        else if(selectedItem > position) selectedItem--;
        notifyItemRemoved(position);
        // absoluteCount is already smaller here: with 8 rows, removing row 5 leaves 7, so rows 5
        // and 6 (count 2) are rebound.
        notifyItemRangeChanged(position, dataset.absoluteCount() - position);
    }

    public class ViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, Horizon.Performer<Horizon.Event> {

        /**
         * The wrapper that created this holder's view, reused for every bind of it.
         */
        private XViewWrapper<XViewData.Node<T>> wrapper;

        public ViewHolder(View cardView, XViewWrapper<XViewData.Node<T>> wrapper) {
            super(cardView);
            this.wrapper = wrapper;
            cardView.setClickable(true);
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            XViewData.Node<T> node = dataset.getAbsolute(adapterPosition);
            if(actionListener != null) {
                actionListener.onSingleTap(view);
            }
            // Taps always reach the listener; only a selectable node at a new position changes the
            // selection.
            if(node != null && node.selectable && selectedItem != adapterPosition){
                selectItem(adapterPosition);
            }
        }

        @Override
        public boolean check(Object data) {
            return data instanceof Horizon.Event;
        }

        @Override
        public boolean perform(Context context, Object source, Horizon.Event eventData) {
            // Adds this row's position under "adapter_pos"; the result is false when no
            // eventPerformer is set.
            eventData.values.put("adapter_pos", this.getAdapterPosition());
            return eventPerformer != null && eventPerformer.perform(context, source, eventData);
        }
    }

    public interface OnCardActionListener {
        void onSingleTap(View view);
        void onViewDeselected(View view);
        void onViewSelected(View view);
    }
}
