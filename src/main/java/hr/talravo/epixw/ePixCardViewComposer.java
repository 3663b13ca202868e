package hr.talravo.epixw;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import hr.talravo.xspark.adapter.XViewCell;
import hr.talravo.xspark.adapter.XViewData;
import hr.talravo.xspark.dialog.XDialog;
import hr.talravo.xspark.horizon.Horizon;
import hr.talravo.xspark.provider.ImageViewDataLoader;

/**
 * Class is responsible for composing View, layout resource Id is communicated by the user,
 * Composer is responsible for view<->data binding, view does not know what data it holds
 */
public class ePixCardViewComposer implements XViewCell.Composer<XViewData.Node<ePixCard.Base>>
{
    /**
     * Holds no state, so a single shared instance serves every adapter.
     */
    public static final ePixCardViewComposer instance = new ePixCardViewComposer();

    @Override
    public View createView(ViewGroup parent, int userData)
    {
        // Inflate the layout according to the view type
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // userData is the layout resource id; attachToRoot is false because RecyclerView adds rows
        // itself.
        return inflater.inflate(userData, parent, false);
    }

    @Override
    public void recycleView(View view)
    {

    }

    @Override
    public void bindView(final View view, final XViewData.Node<ePixCard.Base> item, final Horizon.Performer<Horizon.Event> performer)
    {
        TextView title = view.findViewById(R.id.spark_title);

        if (title != null)
        {
            // Titles are treated as HTML markup.
            title.setText(Html.fromHtml(item.data.title));

            if (title instanceof CheckBox)
            {
                CheckBox checkBox = (CheckBox) title;
                // The old listener is dropped first, so setChecked on a recycled row does not
                // write the previous card's settings.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(item.checked);

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        // Removing before adding keeps at most one entry per id: unchecking twice
                        // still leaves one entry, and checking removes it.
                        item.checked = isChecked;

                        if (item.data instanceof ePixCard.Item)
                        {
                            ePixSettings.instance.wallpaperImagesUnchecked.remove(item.data.id);

                            if (!isChecked)
                                ePixSettings.instance.wallpaperImagesUnchecked.add(item.data.id);
                        }
                        else
                        {
                            // Every non-Item card, meaning a group, goes into the group set
                            // instead.
                            ePixSettings.instance.wallpaperGroupsUnchecked.remove(item.data.id);

                            if (!isChecked)
                                ePixSettings.instance.wallpaperGroupsUnchecked.add(item.data.id);
                        }
                    }
                });
            }
        }

        TextView tv = view.findViewById(R.id.spark_subtitle);

        if (tv != null)
            tv.setVisibility(View.GONE);

        View deleteView = view.findViewById(R.id.spark_delete);
        if (deleteView != null)
        {
            // Shown for every card that has a delete view.
            deleteView.setVisibility(View.VISIBLE);

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new XDialog.Builder(v.getContext())
                            .message("Do you really want to delete this item?")
                            .negativeButton("Yes", new XDialog.OnActionListener() {
                                @Override
                                public void onAction() {
                                    if (performer != null)
                                    {
                                        Horizon.Event e = new Horizon.Event();
                                        e.sid = "card_delete";
                                        e.values.put("item", item);
                                        performer.perform(view.getContext(), view, e);
                                    }
                                }
                            })
                            .positiveButton("No", (XDialog.OnActionListener) null)
                            .show();
                }
            });
        }

        View expandView = view.findViewById(R.id.spark_hide);
        if (expandView != null)
        {
            // The icon shows the current state: expand while collapsed, collapse while expanded.
            if (item.expandable)
            {
                expandView.setVisibility(View.VISIBLE);

                if (!item.expanded)
                    expandView.setBackgroundDrawable(expandView.getContext().getResources().getDrawable(R.drawable.ic_action_expand_sh));
                else
                    expandView.setBackgroundDrawable(expandView.getContext().getResources().getDrawable(R.drawable.ic_action_collapse_sh));

                expandView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the state and copies it to every child's visible flag, then asks
                        // the performer to refresh all rows.
                        item.expanded = !item.expanded;

                        if (!item.expanded)
                            v.setBackgroundDrawable(v.getContext().getResources().getDrawable(R.drawable.ic_action_expand_sh));
                        else
                            v.setBackgroundDrawable(v.getContext().getResources().getDrawable(R.drawable.ic_action_collapse_sh));

                        for(XViewData.Node<ePixCard.Base> one : item.items)
                        {
                            one.visible = item.expanded;
                        }

                        Horizon.Event e = new Horizon.Event();
                        e.sid = "refresh_cards";
                        if (performer != null)
                            performer.perform(view.getContext(), view, e);
                    }
                });
            }
            else
            {
                expandView.setVisibility(View.GONE);
            }
        }

        View copyrightView = view.findViewById(R.id.spark_copyright);
        View.OnClickListener copyrightClick = null;
        if (copyrightView != null)
        {
            copyrightClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only image cards raise the event; taps on groups do nothing.
                    if (item.data instanceof ePixCard.Item && performer != null)
                    {
                        Horizon.Event e = new Horizon.Event();
                        e.sid = "card_copyright";
                        e.values.put("item", item);
                        performer.perform(view.getContext(), view, e);
                    }
                }
            };

            copyrightView.setOnClickListener(copyrightClick);
        }

        ImageView image = view.findViewById(R.id.spark_image);

        if (image != null && item.data.resolver != null)
        {
            ImageViewDataLoader loader;

            // The first bind creates a loader with a placeholder; later binds on a recycled view
            // reuse it with the new card's resolver.
            if (image.getTag() == null)
            {
                loader = new ImageViewDataLoader(image, item.data.resolver);
                loader.usePlaceholder();
                image.setTag(loader);
            }
            else
            {
                loader = (ImageViewDataLoader) image.getTag();
                loader.rebind(image, item.data.resolver);
            }

            // A thumbnail id is loaded at 300x300; otherwise the full image id is loaded at
            // 240x240.
            if (!"".equals(item.data.thnId))
                loader.size(300, 300).loadAsync(item.data.thnId);
            else
                loader.size(240, 240).loadAsync(item.data.imgId);

            image.setOnClickListener(copyrightClick);
        }
        else if (image != null)
        {
            // A card without a resolver shows no image: the row's earlier load, picture and click
            // are dropped.
            if (image.getTag() != null)
                ((ImageViewDataLoader) image.getTag()).rebind(image, null);
            image.setImageDrawable(null);
            image.setOnClickListener(null);
        }
    }
}
