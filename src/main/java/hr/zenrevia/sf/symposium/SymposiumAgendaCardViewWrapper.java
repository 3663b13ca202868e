/*
 * Binds agenda cards: after the base wrapper's binding, it writes the item's location and speaker
 * into their text views and hides the speaker header when the name is empty. Its Builder makes the
 * adapter create this wrapper for every card.
 */
package hr.zenrevia.sf.symposium;

import android.view.View;
import android.widget.TextView;

import hr.talravo.xspark.adapter.XViewData;
import hr.talravo.xspark.adapter.XViewWrapper;
import hr.talravo.xspark.horizon.Horizon;
import hr.talravo.xspark.provider.DataResolver;
import hr.talravo.xsparkles.SparkCard;
import hr.talravo.xsparkles.SparkCardViewWrapper;
import hr.zenrevia.sf.R;

public class SymposiumAgendaCardViewWrapper extends SparkCardViewWrapper {

    public SymposiumAgendaCardViewWrapper(DataResolver manager, Binder bd, Decorator decorator) {
        super(manager, bd, decorator);
    }

    @Override
    public void bindView(View convertView, XViewData.Node<SparkCard> viewData,
                         Horizon.Performer<Horizon.Event> eventPerformer) {
        super.bindView(convertView, viewData, eventPerformer);

        // The location text comes from the key bound to spark_loc, "loc" in the agenda activity's
        // binder.
        View view = itemView.findViewById(R.id.spark_loc);
        if (view instanceof TextView) {
            TextView textView = ((TextView) view);
            textView.setText(viewData.data.getString(binder.key(R.id.spark_loc)));
        }
        view = itemView.findViewById(R.id.spark_speaker);
        if (view instanceof TextView) {
            View header = itemView.findViewById(R.id.header);
            TextView textView = ((TextView) view);
            String name = viewData.data.getString(binder.key(R.id.spark_speaker));
            textView.setText(name);
            // The header hides only when the name is exactly empty; a null name leaves it visible.
            if (header != null) {
                if ("".equals(name))
                    header.setVisibility(View.GONE);
                else
                    header.setVisibility(View.VISIBLE);
            }
        }
    }

    public static class Builder extends SparkCardViewWrapper.Builder {
        public Builder(DataResolver manager, Binder bd) {
            super(manager, bd);
        }

        /**
         * viewCategory is ignored, so day headers and items alike get this wrapper, with the
         * builder's manager, binder and decorator.
         */
        @Override
        public XViewWrapper<XViewData.Node<SparkCard>> build(int viewCategory) {
            return new SymposiumAgendaCardViewWrapper(manager, binder, decorator);
        }
    }
}
