/*
 * Lets the user choose which wallpaper images are active, add images from the device, delete cards
 * or whole packs, and set or clear the live wallpaper. onCreate reads an optional packId extra,
 * and initRecycler shows either that pack's group or every group in a staggered grid. If no
 * matching pack is found, initRecycler turns on showAll and clears hasPack. Rows are bound by
 * ePixCardViewComposer, and their events come back through performEvent. updateSelected and
 * ePixSettings.saveApp run on pause and before the wallpaper chooser opens.
 */
package hr.talravo.epixw;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import hr.talravo.xspark.XActivity;
import hr.talravo.xspark.adapter.XRecyclerViewAdapter;
import hr.talravo.xspark.adapter.XViewData;
import hr.talravo.xspark.horizon.Horizon;

public class WallpaperSelectActivity extends XActivity
{
    // region PRIVATE DATA MEMBERS

    private RecyclerView        mRecyclerView;

    private XRecyclerViewAdapter mAdapter;
    /**
     * Empty means no pack was requested, and initRecycler then shows all groups.
     */
    private String packId = "";
    /**
     * Set by the show-all switch, and forced true by initRecycler when the pack is missing.
     */
    private boolean showAll = false;
    /**
     * Cleared when no pack can be shown; the show-all switch is then hidden.
     */
    private boolean hasPack = true;

    /**
     * Request code that onActivityResult matches for the image picker.
     */
    private static final int IMAGE_REQUEST = 23540;

    // endregion


    // region ACTIVITY METHODS

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below.
        initContentView();

        // Setup App Bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addImage();
            }
        });

        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();

        if (extras != null)
            packId = extras.getString("packId", "");

        // Runs before the show-all switch is set up, because it can change showAll and hasPack.
        initRecycler();

        Switch wallpaperSet = findViewById(R.id.wallpaper_set);
        // The switch starts on only if the wallpaper service class appears among the running
        // services.
        boolean currentState = isWallpaperRunning(ePixModule.instance.wallpaperServiceClass.getName());
        wallpaperSet.setChecked(currentState);
        // The listener is attached after setChecked, so setting the initial state does not open
        // the chooser or clear the wallpaper.
        wallpaperSet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    onSetWallpaper(null);
                else
                    onRemoveWallpaper(null);
            }
        });

        Switch showAllImagesSet = findViewById(R.id.show_all_images);
        // Checked only when a pack exists; without one, the switch is hidden below.
        showAllImagesSet.setChecked(showAll && hasPack);

        if (!hasPack)
            showAllImagesSet.setVisibility(View.GONE);

        showAllImagesSet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Each toggle rebuilds the adapter; turning it off with a pack present shows just
                // that pack again.
                showAll = isChecked;
                initRecycler();
            }
        });
    }

    public void initContentView()
    {
        setContentView(R.layout.epix_wallpaper_select_activity);
    }

    private boolean isWallpaperRunning(String serviceClassName)
    {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; only the class name is compared, not
        // the package.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Selection state is saved each time the activity leaves the foreground.
        ePixModule.instance.data.updateSelected();
        ePixSettings.instance.saveApp();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        initializeOrientationBehavior();
    }

    public void initializeOrientationBehavior()
    {
        // device is updated before its dpWidth is read for the column count.
        device.update(this);
        {
            // Configuration changes can arrive before initRecycler has found the view.
            if (mRecyclerView == null)
                return;

            // One column per 208 dp, rounded down: 800 dp gives 3 columns, and 411 dp gives 1.
            int columns = device.dpWidth / 208;
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            // The adapter is set again along with the new layout manager.
            mRecyclerView.setAdapter(mAdapter);
        }

    }

    public void initRecycler()
    {
        // Allocate the recycler data source
        XViewData<ePixCard.Base> data = null;

        // In pack mode every group is checked; if several match, the last one's cards are kept.
        if (!"".equals(packId))
        {
            for(ePixCard.Group group : ePixModule.instance.data.groups.groups)
            {
                if (group.pack != null && group.pack.meta.id.equals(packId))
                {
                    ePixCard.Groups groups = new ePixCard.Groups();
                    groups.groups.add(group);
                    // A Groups holding only the matched group limits the grid to that pack.
                    data = ePixModule.instance.data.populateGroupsCards(groups);
                }
            }

            // if active pack not found
            if (data == null)
            {
                // No group carries the requested pack, so all images are shown and the switch is
                // hidden.
                showAll = true;
                hasPack = false;
            }
        }
        else
        {
            // Without a pack id the grid always shows everything.
            showAll = true;
            hasPack = false;
        }

        if (showAll)
        {
            // The full list is also stored as data.cards; the pack-only list is not.
            ePixModule.instance.data.cards = ePixModule.instance.data.populateGroupsCards(ePixModule.instance.data.groups);
            data = ePixModule.instance.data.cards;
        }

        // Runs after the data source is chosen and before the adapter is built on it.
        ePixModule.instance.data.updateSelected();

        mRecyclerView = findViewById(R.id.cards_view);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setItemViewCacheSize(8);
        mRecyclerView.setNestedScrollingEnabled(false);
        // A new adapter is made on every call, so the grid always reflects the current showAll.
        mAdapter = new XRecyclerViewAdapter<>(data, ePixCardViewComposer.instance, null);
        mAdapter.spannable = true;
        // Row events from the composer reach performEvent through this performer.
        mAdapter.eventPerformer = new Horizon.EventPerformer() {
            @Override
            public boolean perform(Context context, Object sender, Horizon.Event event) {
                return performEvent(context, sender, event);
            }
        };
        mAdapter.setHasStableIds(true);
        // Attaches the layout manager and the new adapter to the grid.
        initializeOrientationBehavior();
    }

    public void addImage()
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Only content already on the device is offered.
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(intent, IMAGE_REQUEST);
        }
        catch (Exception ex)
        {
            // Failures, such as no app handling ACTION_GET_CONTENT, are logged and otherwise
            // ignored.
            Log.e("APP", "WallpaperSelectActivity getExternalImage", ex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData)
    {
        if (requestCode == IMAGE_REQUEST && resultCode == RESULT_OK)
        {
            // The content URI string is stored in wallpaperCustom and also used to build the new
            // card.
            String path = resultData.getData().toString();
            ePixSettings.instance.wallpaperCustom.add(path);
            ePixCard.Item item = ePixModule.instance.data.addCustom(path);
            ePixModule.instance.data.addCustomCard(item);
            // The whole grid is refreshed, since the card's position is not known here.
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onSetWallpaper(View view)
    {
        // The selection is saved before leaving, so the wallpaper service can use it.
        ePixModule.instance.data.updateSelected();
        ePixSettings.instance.saveApp();

        try
        {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(this, ePixModule.instance.wallpaperServiceClass));
            startActivity(intent);
            // The activity closes only if the chooser launched without an exception.
            finish();
        }
        catch (Exception ex)
        {
            Log.w("APP", "PrefActivity setWallpaper", ex);
        }
    }

    public void onRemoveWallpaper(View view)
    {
        // Clears the current system wallpaper; failures are only logged.
        try { WallpaperManager.getInstance(getApplicationContext()).clear(); } catch (Exception ex) { Log.w("APP", "PrefActivity removeWallpaper", ex); }
    }

    public boolean performEvent(Context context, Object sender, Horizon.Event event)
    {
        // Needs an XViewData.Node item and a non-negative adapter_pos; anything else is ignored
        // but still returns true.
        if (event.sid.equals("card_delete"))
        {
            int adapterPos = event.getInteger("adapter_pos");

            Object o = event.getValue("item");
            if (o instanceof XViewData.Node && adapterPos >= 0)
            {
                XViewData.Node<ePixCard.Base> item = (XViewData.Node<ePixCard.Base>)o;

                // The id is removed from both lists and the image from its group, so a deleted
                // custom image leaves no setting behind and does not come back.
                ePixSettings.instance.wallpaperImagesUnchecked.remove(item.data.id);
                ePixSettings.instance.wallpaperCustom.remove(item.data.id);
                ePixModule.instance.data.custom.items.remove(item.data);
                // If the parent reference yields null, the settings and custom list are already
                // updated, but the row stays in the adapter.
                XViewData.Node<ePixCard.Base> parent = item.parent.get();

                if (parent != null)
                {
                    parent.remove(item);
                    mAdapter.notifyItemRemoved(adapterPos);
                    // Rows after the removed one shift up, so the range to the end is rebound with
                    // new positions.
                    mAdapter.notifyItemRangeChanged(adapterPos, mAdapter.getItemCount());
                }
            }
        }
        else if (event.sid.equals("pack_delete"))
        {
            int adapterPos = event.getInteger("adapter_pos");

            Object o = event.getValue("item");
            if (o instanceof XViewData.Node && adapterPos >= 0)
            {
                XViewData.Node<ePixCard.Base> item = (XViewData.Node<ePixCard.Base>)o;

                // pack_delete applies only to group nodes; for any other node it returns false.
                if (!(item.data instanceof ePixCard.Group))
                    return false;

                ePixCard.Group group = (ePixCard.Group)item.data;
                ePixSettings.instance.wallpaperGroupsUnchecked.remove(item.data.id);

                // Removes from the end so that removal does not shift indexes still to be visited.
                for(int i = item.count() - 1; i >= 0; --i)
                {
                    XViewData.Node<ePixCard.Base> image = item.items.get(i);
                    ePixSettings.instance.wallpaperImagesUnchecked.remove(image.data.id);
                    item.remove(image);
                }

                ePixModule.instance.removeGroup(group);
                mAdapter.removeAt(adapterPos);
                // Counts the group row plus its images; for example, a group of 4 images gives 5
                // rows from adapterPos.
                mAdapter.notifyItemRangeRemoved(adapterPos, group.items.size() + 1);
                mAdapter.notifyItemRangeChanged(adapterPos, mAdapter.getItemCount());

                Horizon.Event packEvent = new Horizon.Event();
                packEvent.sid = "epix delete pack";
                packEvent.values.put("pack", group.pack);
                // Broadcasts the pack so other Horizon listeners can act on its deletion.
                Horizon.dispatch("epix delete pack", this, packEvent);
            }
        }
        else if (event.sid.equals("refresh_cards"))
        {
            // Sent after expand or collapse changes child visibility, so every row is rebound.
            mAdapter.notifyDataSetChanged();
        }

        // Every event except a pack_delete on a non-group node ends here with true.
        return true;
    }

    // endregion
}
