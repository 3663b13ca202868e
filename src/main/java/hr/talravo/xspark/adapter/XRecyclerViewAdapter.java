/*
 * Feeds a RecyclerView from the nodes XViewData counts as absolutely visible, using positions as
 * indices into that visible sequence. One composer creates, binds and recycles views by each
 * node's view type. A single selected position is kept in step with the nodes' selected flags:
 * taps on selectable rows select them, and every bind reports the flag to the action listener.
 * Each ViewHolder is handed to bindView as event performer, adds its adapter position to events
 * and forwards them to eventPerformer.
 */
package hr.talravo.xspark.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import hr.talravo.xspark.horizon.Horizon;

/**
 * Recycler view adapter over the visible nodes of an {@link XViewData}
 *
 * @param <T> source data type
 */
public class XRecyclerViewAdapter<T>
        extends RecyclerView.Adapter<XRecyclerViewAdapter<T>.ViewHolder> {

    private XViewData<T> dataset;
    private XViewCell.Composer<XViewData.Node<T>> viewComposer;

    /**
     * -1 means no selection; otherwise it is the visible position last chosen through selectItem.
     */
    private int selectedItem = -1;
    private OnCardActionListener actionListener = null;
    /**
     * When true, binding copies node.fullSpan onto staggered grid layout params; other layout
     * managers are left alone.
     */
    public boolean spannable = false;
    /**
     * Receives events from bound views through the ViewHolder; when null, perform returns false.
     */
    public Horizon.Performer<Horizon.Event> eventPerformer;

    public XRecyclerViewAdapter(final XViewData<T> dataset,
                                final XViewCell.Composer<XViewData.Node<T>> viewComposer,
                                final OnCardActionListener actionListener) {
        this.dataset = dataset;
        this.viewComposer = viewComposer;
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        return dataset.absoluteVisibleCount();
    }

    @Override
    public long getItemId(int position) {
        // A position with no node maps to id 0 here and to view type 0 below.
        XViewData.Node<T> node = dataset.getAbsoluteVisible(position);
        if(node == null){
            return 0L;
        }
        return node.id;
    }

    @Override
    public int getItemViewType(int position){
        XViewData.Node<T> node = dataset.getAbsoluteVisible(position);
        if(node == null){
            return 0;
        }
        return node.viewType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cardView = viewComposer.createView(parent, viewType);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final XViewData.Node<T> node = dataset.getAbsoluteVisible(position);
        if(node == null) {
            return;
        }
        // The node is tagged on the view so code holding only the view can reach it.
        holder.itemView.setTag(node);

        if(this.spannable) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
            if(params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams)params)
                        .setFullSpan(node.fullSpan);
            }
        }

        viewComposer.bindView(holder.itemView, node, holder);

        // One of the two branches runs on every bind, so a recycled view that last showed a
        // selected node gets deselected.
        if (actionListener != null) {
            if (node.selected) {
                actionListener.onViewSelected(holder.itemView);
            } else {
                actionListener.onViewDeselected(holder.itemView);
            }
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        viewComposer.recycleView(holder.itemView);
    }


    /**
     * The index is reset before notifying. If the old position no longer holds a node, the
     * affected row is unknown, so everything is rebound; otherwise the flag is cleared and only
     * that row is redrawn.
     */
    public void clearSelection(){
        if(selectedItem >=0) {
            final int deselectedItem = selectedItem;
            selectedItem = -1;

            XViewData.Node<T> node = dataset.getAbsoluteVisible(deselectedItem);
            if(node == null){
                notifyDataSetChanged();
            } else {
                node.selected = false;
                notifyItemChanged(deselectedItem);
            }
        }
    }

    /**
     * Selecting the current position does nothing. Example: with row 2 selected, selectItem(5)
     * clears and rebinds row 2, then flags node 5 and rebinds row 5; if there is no node at 5,
     * nothing stays selected.
     */
    public void selectItem(final int position){
        if(selectedItem != position) {
            if (selectedItem >= 0) {
                clearSelection();
            }

            XViewData.Node<T> node = dataset.getAbsoluteVisible(position);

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
        return dataset.getAbsoluteVisible(selectedItem);
    }

    /**
     * Data is removed before notifying. The range change rebinds the rows that shifted up. A
     * selection below moves up with its row; a removed selection leaves nothing selected.
     */
    public void removeAt(final int position){
        dataset.removeAbsoluteVisible(position);
        if(selectedItem == position) selectedItem = -1;
        else if(selectedItem > position) selectedItem--;
        notifyItemRemoved(position);
        // Example: with 10 visible rows, removing row 3 leaves 9, so rows 3 to 8 (count 6) are
        // rebound.
        notifyItemRangeChanged(position, dataset.absoluteVisibleCount() - position);
    }

    public class ViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, Horizon.Performer<Horizon.Event> {

        public ViewHolder(View cardView) {
            super(cardView);
            cardView.setClickable(true);
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            XViewData.Node<T> visible = dataset.getAbsoluteVisible(adapterPosition);

            if(actionListener != null) {
                actionListener.onSingleTap(view);
            }

            // The listener hears every tap; the selection changes only for a selectable node that
            // is not already selected.
            if(visible != null && visible.selectable && selectedItem != adapterPosition){
                selectItem(adapterPosition);
            }
        }

        @Override
        public boolean check(Object data) {
            return data instanceof Horizon.Event;
        }

        @Override
        public boolean perform(Context context, Object source, Horizon.Event eventData) {
            // The position is stored under "adapter_pos" before forwarding, so the handler knows
            // which row raised the event.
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
