/*
 * Shows a symposium agenda as a list of day header cards, each followed by agenda item cards,
 * filtered by a location spinner, a favorites-only toggle and an optional speaker passed in the
 * intent. After sign-in, loadData fetches the agenda from Firebase Realtime Database when it needs
 * an update and offline mode is off, and replaces convention.agenda. A Runner then rebuilds the
 * location list first and the cards second. updateData empties the shared cards tree and refills
 * it on the handler 20 ms later. Favorites live in AppSettings under keys of the form root + "/" +
 * item id, read when the cards are built and written by each card's star button.
 */
package hr.zenrevia.sf.symposium;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import hr.talravo.flamebase.XAuthActivity;
import hr.talravo.xspark.XActivity;
import hr.talravo.xspark.XDrawable;
import hr.talravo.xspark.XExpanderButton;
import hr.talravo.xspark.XToggleImageView;
import hr.talravo.xspark.adapter.XSparkRecyclerViewAdapter;
import hr.talravo.xspark.adapter.XViewData;
import hr.talravo.xspark.adapter.XViewGroupBuilder;
import hr.talravo.xspark.horizon.Runner;
import hr.talravo.xsparkles.SparkCard;
import hr.talravo.xsparkles.SparkCardViewWrapper;
import hr.zenrevia.sf.AppSettings;
import hr.zenrevia.sf.AppSettingsActivity;
import hr.zenrevia.sf.R;
import hr.zenrevia.sf.symposium.data.Symposium;
import hr.zenrevia.sf.symposium.data.SymposiumAgenda;
import hr.zenrevia.sf.symposium.data.SymposiumLoader;
import hr.zenrevia.sf.symposium.data.SymposiumSnippet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SymposiumAgendaActivity extends XAuthActivity {

    /**
     * Extra key under which an item's comma-joined speaker ids are passed to
     * SymposiumPersonsActivity.
     */
    public final static String SPEAKERS_EXTRA = "SPEAKERS";

    /**
     * Card tree backing the adapter: each day is a top-level node and its shown items are its
     * children; updateData clears and refills it, then notifies the adapter.
     */
    public final XViewData<SparkCard> cards = new XViewData<>();
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private Symposium convention;
    /**
     * Main-thread handler shared by the Runner and the delayed rebuild in updateData.
     */
    private Handler handler;

    /**
     * Reference and listener of the current agenda fetch, kept so sign-out and clearListeners can
     * detach the listener.
     */
    private DatabaseReference dataRef;
    private ValueEventListener valueEventListener;
    /**
     * Wraps updateLocations followed by updateData; loadData, doSignedIn and the fetch listener
     * schedule it with runAfter, while loadData and doSignedOut call reset.
     */
    private Runner dataUpdater;

    /**
     * Speaker id from the "AGENDAS" extra; in speaker mode an item is shown only when its speakers
     * list contains this id.
     */
    private String filteredSpeaker = "";

    private boolean filterBySpeaker = false;
    private boolean showFavorites = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.symposium_agenda_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Must be set before updateIntentData, which reads convention.header for the toolbar
        // title.
        this.convention = AppData.convention();

        updateIntentData(getIntent());

        // Enable the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        favOn = R.drawable.ic_star_white_24dp;
        favOff = R.drawable.ic_star_border_white_24dp;
        all = getResources().getString(R.string.location_all);
        // The location in effect starts as the all-locations label, so the first spinner selection
        // resolves to index 0.
        currentLoc = all;

        handler = new Handler();

        initRecycler();
        updateLocations();

        // Locations are rebuilt before the cards because updateData reads the spinner through
        // selectedLocation, so the spinner must already list the locations of the current agenda.
        dataUpdater = new Runner(handler, new Runnable() {
            @Override
            public void run() {
                updateLocations();
                updateData();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent activityIntent) {
        super.onNewIntent(activityIntent);
        setIntent(activityIntent);
        updateIntentData(activityIntent);
    }

    protected void updateIntentData(Intent activityIntent) {
        // Cleared so that the next loadData that skips the network schedules the updater instead
        // of resetting it.
        loaded = false;
        Bundle bundle = activityIntent.getExtras();
        if (bundle != null) {
            // The title falls back to the current one; an intent without a speaker has no
            // speaker filter or speaker name.
            title = bundle.getString("title", title);
            filteredSpeaker = bundle.getString("AGENDAS", "");
            speakerName = bundle.getString("SPEAKER NAME", "");
        }

        filterBySpeaker = !"".equals(filteredSpeaker);
        // With header title T, title "Agenda" and an empty speaker name, the toolbar reads "T -
        // Agenda"; a speaker name N appends " - N".
        getSupportActionBar().setTitle(convention.header.title + " - " + title +
                ("".equals(speakerName) ? "" : (" - " + speakerName)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_symposium_agenda, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_settings) {
            XActivity.openActivity(this, AppSettingsActivity.class);
            return true;
        } else if (item.getItemId() == R.id.action_fav) {
            // Flips the favorites-only filter, swaps the star icon to show the new state and
            // rebuilds the list.
            showFavorites = !showFavorites;
            if (showFavorites)
                item.setIcon(favOn);
            else
                item.setIcon(favOff);
            updateData();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void doSignedIn() {
        super.doSignedIn();
        // loadData is posted 50 ms later on a new handler, and the updater is scheduled at 1000 ms
        // on its own; a fetch result calls runAfter(100) in addition.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(convention);
            }
        }, 50);
        dataUpdater.runAfter(1000);
    }

    @Override
    protected void doSignedOut() {
        super.doSignedOut();
        // Resets the updater and detaches the agenda listener, but leaves dataRef and
        // valueEventListener assigned.
        dataUpdater.reset();
        if (dataRef != null && valueEventListener != null)
            dataRef.removeEventListener(valueEventListener);
    }

    boolean hasRetrievedCache = false;

    /**
     * Detaches the listener if there is one and drops it; dataRef is kept, so a repeated call does
     * nothing further.
     */
    private void clearListeners() {
        if (dataRef != null && valueEventListener != null)
            dataRef.removeEventListener(valueEventListener);
        valueEventListener = null;
    }

    /**
     * Detaches the agenda listener 18 s after a data change, so live updates arrive only within
     * that window; each onDataChange queues one more clearing.
     */
    private void queueListenerClearing() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearListeners();
            }
        }, 18000);
    }

    private void loadData(final Symposium convention) {
        // Fetches only when the agenda reports it needs an update and offline mode is off;
        // otherwise the agenda already held is used.
        if (convention.agenda.needsUpdate() && !AppSettings.instance.offlineMode) {

            dataRef = FirebaseDatabase.getInstance().getReference(
                    convention.dataRef + "/agenda");

            valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A snapshot that fails to parse (null) leaves the previous agenda in place,
                    // but the rebuild and the clearing are still scheduled.
                    SymposiumAgenda data = SymposiumLoader.loadAgenda(dataSnapshot);
                    if (data != null)
                        convention.agenda = data;
                    dataUpdater.runAfter(100);
                    queueListenerClearing();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read detaches the listener at once instead of after the 18 s
                    // window.
                    clearListeners();
                }
            };

            dataRef.addValueEventListener(valueEventListener);

        } else {
            // Without a fetch: if updateData has already run since the last intent was applied,
            // the updater is reset; otherwise it runs at once, so the first build still happens.
            if (loaded == true)
                dataUpdater.reset();
            else
                dataUpdater.runAfter(0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initializeOrientationBehavior();
    }

    /**
     * Creates the layout manager and attaches the adapter only once, when the view exists and no
     * manager is set yet, so later configuration changes leave the list untouched. It also logs,
     * under tag "TIME", the milliseconds between consecutive global layout passes.
     */
    public void initializeOrientationBehavior() {
        if (mRecyclerView == null)
            return;
        if (mLayoutManager == null) {
            mLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(mLayoutManager);
            tm = System.currentTimeMillis();
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                /** Callback method to be invoked when the global layout state or the visibility of views
                 * within the view tree changes
                 */
                @Override
                public void onGlobalLayout() {
                    tm = System.currentTimeMillis() - tm;
                    Log.d("TIME", "layout: " + tm);
                    tm = System.currentTimeMillis();
                }
            });
            // Attached after the layout manager, so the adapter never runs without one.
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Millisecond timestamp of the last layout pass, or the interval just measured while
     * onGlobalLayout runs.
     */
    long tm = 0;

    /**
     * Returns the string to show in the view with the given id for one data item.
     */
    interface CellBinder<T> {
        String bind(int viewId, T data);
    }

    private void initRecycler() {
        mRecyclerView = findViewById(R.id.cards_view);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setItemViewCacheSize(8);

        CellBinder<SymposiumSnippet> snippetCellBinder = new CellBinder<SymposiumSnippet>() {
            @Override
            public String bind(int viewId, SymposiumSnippet data) {
                switch (viewId) {
                    case R.id.spark_title:
                        return data.title;
                    case R.id.spark_text:
                        return data.text;
                    case R.id.spark_image:
                        return data.image;
                }
                return "";
            }
        };
        // Maps card view ids to the keys read from each card's data;
        // SymposiumAgendaCardViewWrapper looks up the "loc" and "speaker" keys through this
        // binder.
        final SparkCardViewWrapper.Binder binder = new SparkCardViewWrapper.Binder()
                .add(R.id.spark_title, "title")
                .add(R.id.spark_subtitle, "subtitle")
                .add(R.id.spark_icon, "icon")
                .add(R.id.spark_image, "image")
                .add(R.id.spark_datetime, "datetime")
                .add(R.id.spark_loc, "loc")
                .add(R.id.spark_speaker, "speaker")
                .add(R.id.spark_text, "about");

        // Both star drawables are tinted once here and shared by every favorite button.
        final Drawable iconOff = XDrawable.tintResourceColor(this, -769226,
                R.drawable.ic_star_border_black_36dp);
        final Drawable iconOn = XDrawable.tintResourceColor(this, -769226,
                R.drawable.ic_star_black_36dp);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Builds the snippet rows inside an item card from an XViewData list of snippets.
        final XViewGroupBuilder snippetBuilder =
                new XViewGroupBuilder<>(new SymposiumSnippetComposer(
                        layoutInflater, AppData.instance.dataResolvers));

        SparkCardViewWrapper.Decorator decorator = new SparkCardViewWrapper.BaseDecorator() {
            @Override
            public void decorateBinding(SparkCardViewWrapper vw, View itemView,
                                        final XViewData.Node<SparkCard> viewDataItem) {
                // Empties the snippet container on every binding so that a recycled card does not
                // keep rows from the item it showed before; decorateChildren adds the current rows
                // again.
                View view = itemView.findViewById(R.id.snippets);
                if (view instanceof LinearLayout) {
                    ((LinearLayout) view).removeAllViews();
                }
            }

            @Override
            public void decorateChildren(SparkCardViewWrapper vw, final View itemView,
                                         final XViewData.Node<SparkCard> viewDataItem) {
                // Only agenda item nodes get these controls; day header nodes pass through
                // unchanged.
                if (viewDataItem.data instanceof SymposiumAgenda.Item) {
                    final SymposiumAgenda.Item agenda = (SymposiumAgenda.Item) viewDataItem.data;

                    final XToggleImageView imageView = itemView.findViewById(R.id.favorite_button);
                    imageView.setDrawables(iconOff, iconOn);
                    // The star state comes from the node's checked flag, which updateData sets
                    // from the stored favorites.
                    imageView.setChecked(viewDataItem.checked);
                    imageView.setClickable(true);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same key format that updateData checks, so the star and the
                            // favorites filter agree.
                            String key = convention.root + "/" + agenda.id;
                            XToggleImageView tiv = (XToggleImageView) v;
                            // Flips the view first and then reads its new state into the node,
                            // so a rebind keeps it. The visible list is not rebuilt, so an item
                            // unstarred while showing favorites stays until the next updateData.
                            tiv.setChecked(!tiv.isChecked());
                            viewDataItem.checked = tiv.isChecked();
                            if (tiv.isChecked()) {
                                AppSettings.instance.favoriteAgenda.add(key);
                            } else {
                                AppSettings.instance.favoriteAgenda.remove(key);
                            }
                            // Favorites are persisted on every toggle.
                            AppSettings.instance.saveApp();
                        }
                    });

                    View arrow = itemView.findViewById(R.id.expander);
                    View header = itemView.findViewById(R.id.header);
                    // Items without speakers get no click target and no arrow; listeners are
                    // cleared explicitly because the view may be recycled from an item that had
                    // them.
                    if (agenda.speakers.size() == 0) {
                        header.setOnClickListener(null);
                        arrow.setOnClickListener(null);
                        arrow.setVisibility(View.GONE);
                    } else {
                        View.OnClickListener persons = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // For speakers ["s1", "s2"] the extra becomes "s1,s2".
                                String speakerIds = TextUtils.join(",", agenda.speakers);
                                Intent intent = new Intent(SymposiumAgendaActivity.this, SymposiumPersonsActivity.class);
                                intent.putExtra(SymposiumAgendaActivity.SPEAKERS_EXTRA, speakerIds);
                                startActivity(intent);
                            }
                        };
                        header.setOnClickListener(persons);
                        arrow.setOnClickListener(persons);
                        arrow.setVisibility(View.VISIBLE);
                    }

                    View title = itemView.findViewById(R.id.expander_title);

                    // With no snippets the expander title is GONE, and toggleItem then ignores
                    // clicks on it.
                    if (agenda.snippets.size() == 0) {
                        title.setVisibility(View.GONE);
                    } else {
                        title.setVisibility(View.VISIBLE);
                        // A fresh snippet list is built on each binding and handed to
                        // snippetBuilder, which fills the container emptied in decorateBinding.
                        XViewData<SymposiumSnippet> snippetViewData = new XViewData<>();
                        for (SymposiumSnippet snippet : agenda.snippets) {
                            snippetViewData.add(R.layout.spark_card_agenda_snippet_01, snippet);
                        }
                        LinearLayout innerLayout = itemView.findViewById(R.id.snippets);
                        snippetBuilder.build(innerLayout, snippetViewData);
                    }
                }
            }

            @Override
            public void decorateCreation(SparkCardViewWrapper vw, View itemView, ViewGroup parent, int viewType) {
            }

        };
        // Every card is wrapped by SymposiumAgendaCardViewWrapper with the binder and decorator
        // above, and the adapter reports stable ids.
        mAdapter = new XSparkRecyclerViewAdapter<>(false, cards,
                new SymposiumAgendaCardViewWrapper.Builder(AppData.instance.dataResolvers, binder).decorated(decorator),
                null);
        mAdapter.setHasStableIds(true);
        // Attaches the layout manager and the adapter for the first time.
        initializeOrientationBehavior();
    }

    /**
     * Walks up from the clicked view's parent, searching each ancestor's subtree for the expander
     * title, and flips the first one found unless it is GONE.
     */
    public void toggleItem(View view) {
        XExpanderButton expander = null;
        // search upwards from the parent of the clicked view
        while (expander == null) {
            view = (View) view.getParent();
            expander = view.findViewById(R.id.expander_title);
        }
        if (expander.getVisibility() != View.GONE) {
            expander.setExpanded(!expander.getExpanded());
        }
    }

    private int favOn = 0;
    private int favOff = 0;
    /**
     * Label of the catch-all location; onCreate replaces it with the string resource, and it
     * always sits at index 0 of the spinner list.
     */
    String all = "All";
    /**
     * Location currently applied to the list, compared with each spinner selection so that an
     * unchanged pick does not trigger a rebuild.
     */
    private String currentLoc = "";
    /**
     * The spinner's backing list, replaced as a whole on every updateLocations call.
     */
    private List<String> locations = new ArrayList<>();

    private void updateLocations() {
        final Spinner spinner = findViewById(R.id.loc_spinner);
        // The listener is removed while the adapter and selection are replaced; the new one is set
        // afterwards and returns early when the selection equals currentLoc.
        spinner.setOnItemSelectedListener(null);

        List<String> locations = new ArrayList<>();
        for (SymposiumAgenda.Day day : convention.agenda.days.values()) {
            for (int i = 0; i < day.items.size(); i++) {
                SymposiumAgenda.Item item = day.items.get(i);
                // Empty locations and duplicates are skipped.
                if (!"".equals(item.loc) && !locations.contains(item.loc))
                    locations.add(item.loc);
            }
        }
        Collections.sort(locations, String.CASE_INSENSITIVE_ORDER);
        // Sorting happens before the all-label is inserted, so that label stays first. Items at
        // "hall B", "Hall A" and "" give [all, "Hall A", "hall B"].
        locations.add(0, all);
        this.locations = locations;

        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, this.locations);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner, keeping the location in effect when it is still listed
        spinner.setAdapter(adapter);
        // If currentLoc is no longer listed, indexOf returns -1 and max picks 0, the all-label;
        // the listener's later callback for index 0 then sees a changed value, updates currentLoc
        // and rebuilds.
        spinner.setSelection(Math.max(0, this.locations.indexOf(currentLoc)));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selLoc = SymposiumAgendaActivity.this.locations.get(i);
                if (SymposiumAgendaActivity.this.currentLoc.equals(selLoc))
                    return;
                SymposiumAgendaActivity.this.currentLoc = selLoc;
                updateData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                SymposiumAgendaActivity.this.currentLoc = SymposiumAgendaActivity.this.all;
            }
        });
        View locRoot = findViewById(R.id.loc_root);

        // Speaker mode hides the picker because selectedLocation ignores it there.
        if (filterBySpeaker)
            locRoot.setVisibility(View.GONE);
        else
            locRoot.setVisibility(View.VISIBLE);

    }

    /**
     * True once updateData has run since the last intent was applied; loadData reads it to decide
     * between reset and an immediate run.
     */
    private boolean loaded = false;

    String title = "Agenda";
    String[] agenda = new String[0];
    String speakerName = "";

    /**
     * Returns the all-label in speaker mode; otherwise the spinner's current item, taken from the
     * locations list.
     */
    private String selectedLocation() {
        if (filterBySpeaker)
            return all;
        Spinner spinner = findViewById(R.id.loc_spinner);
        return (String) spinner.getSelectedItem();
    }

    private void updateData() {
        // A progress view replaces the list while the rebuild is pending.
        findViewById(R.id.working).setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);

        loaded = true;
        // Clearing and notifying at once keeps stale cards from showing during the 20 ms delay.
        cards.clear();
        mAdapter.notifyDataSetChanged();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The location is read when the rebuild runs, so a spinner change made before then
                // is applied.
                currentLoc = selectedLocation();
                final String loc = currentLoc;
                // Emptied again, so a second request within the 20 ms does not add every day twice.
                cards.clear();

                // Every day gets a header node, even when none of its items pass the filters.
                for (SymposiumAgenda.Day day : convention.agenda.days.values()) {
                    XViewData.Node<SparkCard> date =
                            cards.add(R.layout.spark_card_agenda_header_01, day);
                    date.key = day.date;
                    date.fullSpan = true;
                    date.selectable = true;

                    for (int i = 0; i < day.items.size(); i++) {
                        SymposiumAgenda.Item agenda = day.items.get(i);

                        final boolean favorite = AppSettings.instance.favoriteAgenda.contains(convention.root + "/" + agenda.id);

                        // An item is shown when all three hold: the location matches or is the
                        // all-label; it is a favorite or the favorites filter is off; speaker mode
                        // is off or the speaker is listed. With loc "Hall A", favorites on and no
                        // speaker, only starred items at "Hall A" appear.
                        if ((loc.equals(all) || loc.equals(agenda.loc)) &&
                                (favorite || !showFavorites) &&
                                (!filterBySpeaker || agenda.speakers.contains(filteredSpeaker))
                                ) {
                            XViewData.Node<SparkCard> viewDataItem =
                                    date.add(R.layout.spark_card_agenda_item_02, agenda);
                            // Seeds the star state that decorateChildren later shows.
                            viewDataItem.checked = favorite;
                            viewDataItem.fullSpan = true;
                            viewDataItem.selectable = true;
                        }
                    }
                }

                mAdapter.notifyDataSetChanged();
                findViewById(R.id.working).setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }, 20);


    }

}
