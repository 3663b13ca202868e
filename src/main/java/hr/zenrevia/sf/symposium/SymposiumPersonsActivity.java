/*
 * Lists convention persons as expandable cards, limited either to an explicit set of speaker ids
 * or to one person type, each card able to open that person's agenda. updateIntentData derives the
 * title, id list and type filter from the launching intent, and again from any intent delivered to
 * onNewIntent. After sign-in, loadData runs 50 ms later and either reuses convention.persons or
 * attaches a Firebase listener that replaces it, schedules a rebuild and queues its own removal.
 * updateData applies the filters while rebuilding the shared cards list. The card decorator sets
 * up snippets, the title margin and the agenda tag, and toggleItem and openAgenda are click
 * handlers that climb to the card's controls.
 */
package hr.zenrevia.sf.symposium;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import hr.talravo.flamebase.XAuthActivity;
import hr.talravo.xspark.XExpanderButton;
import hr.talravo.xspark.adapter.XSparkRecyclerViewAdapter;
import hr.talravo.xspark.adapter.XViewData;
import hr.talravo.xspark.adapter.XViewGroupBuilder;
import hr.talravo.xspark.horizon.Runner;
import hr.talravo.xsparkles.SparkCard;
import hr.talravo.xsparkles.SparkCardViewWrapper;
import hr.zenrevia.sf.AppSettings;
import hr.zenrevia.sf.R;
import hr.zenrevia.sf.symposium.data.Symposium;
import hr.zenrevia.sf.symposium.data.SymposiumLoader;
import hr.zenrevia.sf.symposium.data.SymposiumPersons;
import hr.zenrevia.sf.symposium.data.SymposiumSnippet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SymposiumPersonsActivity extends XAuthActivity
{
    private RecyclerView mRecyclerView;
    /**
     * Its persons collection is both the data that updateData filters and the cache that loadData
     * checks and replaces.
     */
    private Symposium convention;

    private Runner dataUpdater;
    public final XViewData<SparkCard> cards = new XViewData<>();
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    private DatabaseReference dataRef;
    private ValueEventListener valueEventListener;

    /**
     * Ids parsed from the "SPEAKERS" extra. An empty list means no id filter; exactly one id also
     * makes every card flip its expander when bound.
     */
    private List<String> speakers = new ArrayList<>();
    String title =  "Special Guests";
    String speakerList = "";
    /**
     * Compared, ignoring case, with each person's ids field while filterByType is on.
     */
    String speakerType = "persons";
    boolean filterByType = false;

    long tm = 0;
    /**
     * Extra keys read by SymposiumAgendaActivity, carrying the id and name that openAgenda takes
     * from a card's tag.
     */
    public static final String AGENDA_EXTRA = "AGENDAS";
    public static final String AGENDA_NAME = "SPEAKER NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.symposium_persons_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        convention = AppData.convention();

        // Must come after convention is set, because the title is built from convention.header.
        updateIntentData(getIntent());

        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);

        initRecycler();
        dataUpdater = new Runner(new Handler(), new Runnable() {
            @Override
            public void run() {
                updateData();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Up simply finishes this activity.
        if (id == android.R.id.home)
        {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent, and updateIntentData
        // re-derives the filters and title from it.
        setIntent(intent);
        updateIntentData ( intent );
    }

    /**
     * "SPEAKERS" is a comma-separated id list, e.g. "12,34" gives speakers ["12", "34"]. Type
     * filtering is turned on only when "id" is not "persons" (case-insensitive) and no speaker ids
     * were given, so an explicit list takes precedence over the type. An intent without "SPEAKERS"
     * names none, even after an earlier one did.
     */
    protected void updateIntentData (Intent intent)
    {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            title = extras.getString("title", title);
            speakerList = extras.getString("SPEAKERS", "");
            speakerType = extras.getString("id", speakerType);
        }
        speakers.clear();
        if (!"".equals(speakerList))
            speakers.addAll(Arrays.asList(TextUtils.split(speakerList, ",")));
        // For example, id "Speakers" with no list turns type filtering on, while id "PERSONS" or a
        // list of "12,34" leaves it off.
        filterByType = ! "persons".equalsIgnoreCase( speakerType ) && speakers.size() == 0;
        // For example, a convention header titled "Expo" and the default title give "Expo -
        // Special Guests".
        getSupportActionBar().setTitle(convention.header.title + " - " + title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        initializeOrientationBehavior();
    }

    /**
     * Attaches a LinearLayoutManager and the adapter once; it does nothing before mRecyclerView is
     * set or after the manager exists, and mAdapter must be built before the first call that goes
     * through.
     */
    public void initializeOrientationBehavior ( )
    {
        if ( mRecyclerView == null )
            return;

        if (mLayoutManager == null)
        {
            mLayoutManager = new LinearLayoutManager(this);

            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    private void initRecycler () {
        mRecyclerView = findViewById(R.id.cards_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setItemViewCacheSize(16);

        // Person cards bind only title, subtitle, text and the two image views, which both take
        // "image".
        final SparkCardViewWrapper.Binder binder = new SparkCardViewWrapper.Binder()
                .add(R.id.spark_title, "title")
                .add(R.id.spark_subtitle, "subtitle")
                .add(R.id.spark_text, "text")
                .add(R.id.spark_image, "image")
                .add(R.id.spark_round_image, "image");

        final LayoutInflater inflater = LayoutInflater.from(this);

        final XViewGroupBuilder snippetBuilder
                = new XViewGroupBuilder<>(new SymposiumSnippetComposer(inflater, AppData.instance.dataResolvers));

        final SparkCardViewWrapper.Builder builder = new SparkCardViewWrapper.Builder(AppData.instance.dataResolvers, binder)
                .decorated(new SparkCardViewWrapper.BaseDecorator() {
                    @Override
                    public void decorateCreation (SparkCardViewWrapper wrapper, View view, ViewGroup parent, int viewType)
                    {
                        // The header and title panels, where present, get a square-cornered
                        // two-colour gradient when a card view is created.
                        View header = view.findViewById(R.id.header_title);
                        if ( header != null )
                        {
                            final GradientDrawable back = new GradientDrawable ( GradientDrawable.Orientation.BR_TL,
                                                                                 new int[] {0xFFF6F7FB, 0xFFD5D5EF});
                            back.setCornerRadius(0);
                            header.setBackgroundDrawable (back);
                        }

                        View title = view.findViewById(R.id.panel_title);
                        if ( title != null )
                        {
                            final GradientDrawable back = new GradientDrawable ( GradientDrawable.Orientation.BR_TL,
                                    new int[] {0xFFF6F7FB, 0xFFD5D5EF});
                            back.setCornerRadius(0);
                            title.setBackgroundDrawable (back);
                        }
                    }

                    // Empties the snippets container each time a card is bound, so a recycled view
                    // drops the rows of the person it showed before.
                    @Override
                    public void decorateBinding ( SparkCardViewWrapper wrapper, View view,  XViewData.Node<SparkCard>  node)
                    {
                        LinearLayout snippets_view = view.findViewById(R.id.snippets);
                        snippets_view.removeAllViews();
                    }

                    @Override
                    public void decorateChildren ( SparkCardViewWrapper wrapper, View view,  XViewData.Node<SparkCard>  node)
                    {
                        if ( node.data instanceof SymposiumPersons.Item )
                        {
                            XViewData list = new XViewData<>();
                            SymposiumPersons.Item item = (SymposiumPersons.Item) node.data;
                            View expander = view.findViewById(R.id.expander_title);
                            // The tag has the form "id,name" and is the only source of data for
                            // openAgenda.
                            View agendaOpener = view.findViewById(R.id.agenda_opener);
                            if (agendaOpener != null)
                                agendaOpener.setTag(item.id + "," + item.name);
                            View titleView = view.findViewById(R.id.spark_title);
                            if ( titleView != null )
                            {
                                // With an empty profile the title has no left margin; otherwise it
                                // is shifted right by guest_profile_size pixels. The title's
                                // layout params must be RelativeLayout params for this cast to
                                // succeed.
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                                if (item.profile.equals(""))
                                    params.setMargins(0, 0, 0, 0);
                                else
                                    params.setMargins(getResources().getDimensionPixelSize(R.dimen.guest_profile_size), 0, 0, 0);
                            }
                            // The expander is hidden only when there are no snippets and the text
                            // is exactly "".
                            if ( item.snippets.size() == 0 && "".equals(item.text) )
                                expander.setVisibility(View.GONE);
                            else
                                expander.setVisibility(View.VISIBLE);

                            for ( SymposiumSnippet snippet : item.snippets )
                                list.add ( R.layout.spark_card_guest_snippet_01, snippet );
                            LinearLayout snippets_view = view.findViewById(R.id.snippets);
                            snippetBuilder.build(snippets_view, list);
                            // When exactly one speaker is requested, each visible expander has its
                            // state flipped, not set, on every pass through this method.
                            if (speakers.size() == 1) {
                                final XExpanderButton expandButton = view.findViewById(R.id.expander_title);
                                if (expandButton.getVisibility() != View.GONE)
                                    expandButton.setExpanded(!expandButton.getExpanded());
                            }
                        }
                    }
                });

        mAdapter = new XSparkRecyclerViewAdapter<> (false, cards, builder, null);
        mAdapter.setHasStableIds(true);

        initializeOrientationBehavior();
    }

    @Override
    protected void doSignedIn() {
        super.doSignedIn();
        // A rebuild is scheduled after 1000 ms, and loadData is posted 50 ms later on a new
        // Handler.
        dataUpdater.runAfter(1000);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(convention);
            }
        }, 50);
    }

    @Override
    protected void doSignedOut() {
        super.doSignedOut();
        dataUpdater.reset();
        clearListeners();
    }

    /**
     * A person is skipped when type filtering is on and ids differ from speakerType, or when
     * speakers is non-empty and lacks the person's id. With speakers ["12"], only the person with
     * id "12" remains; with no ids and filtering off, everyone is shown. convention.persons must
     * be non-null.
     */
    private void updateData() {
        cards.clear();
        for (SymposiumPersons.Item person : convention.persons.persons.values()) {
            if ((filterByType && ! person.ids.equalsIgnoreCase(speakerType)) ||
                (! (speakers.size() == 0 || speakers.contains(person.id) ) ) )
				continue;
            XViewData.Node<SparkCard> card = cards.add(R.layout.spark_card_guest_item_01, person);
            card.fullSpan = true;
            card.selectable = false;
        }
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Detaches only when both the reference and the listener are set; nulling the listener makes
     * repeated calls harmless.
     */
    private void clearListeners() {
        if (dataRef != null && valueEventListener != null)
            dataRef.removeEventListener(valueEventListener);
        valueEventListener = null;
    }

    /**
     * Removes the listener 18000 ms after each delivery; every queued runnable calls
     * clearListeners.
     */
    private void queueListenerClearing ()
    {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearListeners();
            }
        }, 18000);
    }

    /**
     * If cached persons do not need an update, or offline mode is on, the list is rebuilt right
     * away from convention.persons.
     */
    private void loadData(final Symposium convention) {
        if ( ! convention.persons.needsUpdate() || AppSettings.instance.offlineMode ) {
            dataUpdater.runAfter(0);
            return;
        }

        dataRef = FirebaseDatabase.getInstance().getReference(convention.dataRef + "/persons" );
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A null parse result keeps the old persons, but a rebuild is still scheduled 100
                // ms later.
                SymposiumPersons persons = SymposiumLoader.loadPersons(dataSnapshot);
                if (persons != null)
                    convention.persons = persons;

                dataUpdater.runAfter(100);
                queueListenerClearing ();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Cancellation only detaches the listener.
                clearListeners();
            }
        };
        dataRef.addValueEventListener(valueEventListener);
    }

    /**
     * Climbs from the clicked view's parent until an ancestor contains the expander, returning
     * quietly if the top of the hierarchy is reached first.
     */
    public void toggleItem ( View view )
    {
        View root = view;
        XExpanderButton expandButton = null;
        while ( expandButton == null )
        {
            root = (View)root.getParent();
            if ( root == null )
            {
                return;
            }
            expandButton = root.findViewById(R.id.expander_title);
        }

        if (expandButton.getVisibility() != View.GONE)
            expandButton.setExpanded(!expandButton.getExpanded());
    }

    /**
     * Climbs from the clicked view's parent until an ancestor contains the agenda opener, then
     * opens SymposiumAgendaActivity for the person stored in its tag.
     */
    public void openAgenda ( View view )
    {
        View root = view;
        View agendaButton = null;
        while ( agendaButton == null )
        {
            root = (View)root.getParent();
            agendaButton = root.findViewById(R.id.agenda_opener);
        }

        // The tag holds "<speaker id>,<speaker name>"
        if (agendaButton.getTag() instanceof String) {
            Intent intent = new Intent(this, SymposiumAgendaActivity.class);
            // Limit 2 keeps commas inside the name: "12,Smith, J." gives id "12" and name "Smith,
            // J.".
            String[] parts = ((String) agendaButton.getTag()).split(",", 2);
            intent.putExtra(AGENDA_EXTRA, parts[0]);
            intent.putExtra(AGENDA_NAME, parts[1]);
            startActivity(intent);
        }
    }
}
