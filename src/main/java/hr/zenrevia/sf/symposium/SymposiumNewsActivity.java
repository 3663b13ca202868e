/*
 * Shows the news articles of one category of the current convention as a scrolling list of
 * expandable cards. onCreate reads the screen title and category id from the intent and builds the
 * RecyclerView, whose card builder colours the header panels and fills each card's snippet panel.
 * After sign-in, loadData either reuses the articles cached in convention.articles or attaches a
 * Firebase listener that parses fresh articles, stores them, schedules a rebuild and queues its
 * own removal. updateData turns the cached articles into the shared cards list and notifies the
 * adapter. Sign-out resets the pending rebuild and detaches the listener.
 */
package hr.zenrevia.sf.symposium;

import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import hr.zenrevia.sf.symposium.data.SymposiumNews;
import hr.zenrevia.sf.symposium.data.SymposiumSnippet;

public class SymposiumNewsActivity extends XAuthActivity {

    private RecyclerView mRecyclerView;
    /**
     * Taken from AppData.convention() in onCreate; its articles map is the cache that updateData
     * reads and the Firebase listener writes.
     */
    private Symposium convention;

    /**
     * Wraps updateData so that sign-in and data loads can schedule a rebuild of the list; it must
     * exist before doSignedIn, doSignedOut or loadData run.
     */
    private Runner dataUpdater;
    /**
     * Backing data of the adapter; updateData clears and refills it.
     */
    public final XViewData<SparkCard> cards = new XViewData<>();
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    /**
     * Set by loadData and detached by clearListeners; valueEventListener is nulled after removal,
     * so a second clearListeners call does nothing.
     */
    private DatabaseReference dataRef;
    private ValueEventListener valueEventListener;

    /**
     * Key into convention.articles and the last segment of the Firebase path; it stays "news"
     * unless the intent carries an "id" extra.
     */
    String id = "news";
    long tm = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.symposium_news_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        convention = AppData.convention();
        Bundle extras = getIntent().getExtras();
        String title = "News";
        // Without extras the title stays "News" and the id stays "news".
        if (extras != null)
        {
            title = extras.getString ( "title", "News");
            id = extras.getString ( "id", id);
        }
        ActionBar bar = getSupportActionBar();
        // For example, a convention header titled "Expo" and the default title give "Expo - News".
        bar.setTitle(convention.header.title + " - " + title);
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
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Once a layout manager exists this call does nothing, so a configuration change never
        // re-creates it.
        initializeOrientationBehavior();
    }

    /**
     * Attaches a LinearLayoutManager and the adapter exactly once. It returns early while
     * mRecyclerView is unset, and mAdapter must already exist on the first successful call, which
     * initRecycler ensures by calling this last.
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
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setItemViewCacheSize(16);

        // Maps view ids to field keys of the card data; the square and round image views both take
        // "image".
        final SparkCardViewWrapper.Binder binder = new SparkCardViewWrapper.Binder()
                .add(R.id.spark_title, "title")
                .add(R.id.spark_subtitle, "subtitle")
                .add(R.id.spark_summary, "summary")
                .add(R.id.spark_datetime, "datetime")
                .add(R.id.spark_text, "text")
                .add(R.id.spark_image, "image")
                .add(R.id.spark_round_image, "image");

        final LayoutInflater inflater = LayoutInflater.from(this);

        // A single builder shared by all cards; it fills a card's snippets container with rows
        // made by SymposiumSnippetComposer.
        final XViewGroupBuilder snippetBuilder
                = new XViewGroupBuilder<>(new SymposiumSnippetComposer(inflater, AppData.instance.dataResolvers));

        final SparkCardViewWrapper.Builder builder = new SparkCardViewWrapper.Builder(AppData.instance.dataResolvers, binder)
                .decorated(new SparkCardViewWrapper.BaseDecorator() {
                        @Override
                        public void decorateCreation (SparkCardViewWrapper wrapper, View view, ViewGroup parent, int viewType)
                        {
                            // Runs when a card view is created: the summary and title panels get a
                            // two-colour diagonal gradient with square corners, and a layout
                            // lacking either panel is skipped.
                            View summary = view.findViewById(R.id.summary_panel);
                            if ( summary != null )
                            {
                                final GradientDrawable back = new GradientDrawable ( GradientDrawable.Orientation.BR_TL,
                                        new int[] {0xFFF6F7FB, 0xFFD5D5EF});
                                back.setCornerRadius(0);
                                summary.setBackgroundDrawable (back);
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

						@Override
                        public void decorateChildren ( SparkCardViewWrapper wrapper, View view,  XViewData.Node<SparkCard>  node)
                        {
                            // Only SymposiumNews.Item cards get an expander and snippets. With 0
                            // snippets and text exactly "", the expander is GONE; with 2 snippets
                            // it is VISIBLE and both snippets become rows.
                            if ( node.data instanceof SymposiumNews.Item )
                            {
                                XViewData list = new XViewData<>();
                                SymposiumNews.Item item = (SymposiumNews.Item) node.data;
                                View expander = view.findViewById(R.id.expander_title);
                                if ( item.snippets.size() == 0 && "".equals(item.text) )
                                    expander.setVisibility(View.GONE);
                                else
                                    expander.setVisibility(View.VISIBLE);

                                for ( SymposiumSnippet snippet : item.snippets )
                                    list.add ( R.layout.spark_card_news_snippet_01, snippet );
                                LinearLayout snippets_view = view.findViewById(R.id.snippets);
                                snippetBuilder.build(snippets_view, list);
                            }
                        }
                });

        // Built over the shared cards data, with stable ids enabled.
        mAdapter = new XSparkRecyclerViewAdapter<> (false, cards, builder, null);
        mAdapter.setHasStableIds(true);

        initializeOrientationBehavior();
    }

    @Override
    protected void doSignedIn() {
        super.doSignedIn();
        // A rebuild is scheduled after 1000 ms whatever loadData decides; a load may schedule an
        // earlier one.
        dataUpdater.runAfter(1000);
        loadData(convention);
    }

    @Override
    protected void doSignedOut() {
        super.doSignedOut();
        dataUpdater.reset();
        clearListeners();
    }

    /**
     * With no articles cached for id, it returns without touching cards, so the list keeps what it
     * shows. Otherwise it adds one full-width, non-selectable card per article, in the iteration
     * order of articles.articles.
     */
    private void updateData() {

        SymposiumNews articles = convention.articles.get(id);

        if ( articles == null )
            return;

        cards.clear();
        for (SymposiumNews.Item article : articles.articles.values()) {
            XViewData.Node<SparkCard> card = cards.insert(R.layout.spark_card_news_item_01, article);
            card.fullSpan = true;
            card.selectable = false;
        }
        mAdapter.notifyDataSetChanged();
    }

    private void clearListeners() {
        if (dataRef != null && valueEventListener != null)
            dataRef.removeEventListener(valueEventListener);
        valueEventListener = null;
    }

    /**
     * Each data delivery queues a removal 18000 ms later, so the live listener keeps receiving
     * updates for at most that long after a delivery.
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
     * Fresh cached articles, or offline mode with any cache, lead to an immediate rebuild; offline
     * mode with nothing cached does nothing. In every other case a listener is attached, for
     * example at convention.dataRef + "/news" for the default id.
     */
    private void loadData(final Symposium convention) {
        SymposiumNews articles = convention.articles.get(id);
        if ((articles != null && !articles.needsUpdate()) || AppSettings.instance.offlineMode) {
            if ( articles != null )
                dataUpdater.runAfter(0);
        } else {
            dataRef = FirebaseDatabase.getInstance().getReference(convention.dataRef + "/" + id);
            valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A null parse result leaves the previous cache in place, but a rebuild is
                    // still scheduled 100 ms later.
                    SymposiumNews articles = SymposiumLoader.loadArticles(dataSnapshot);
                    if (articles != null) {
                        convention.articles.put(id, articles);
                    }

                    dataUpdater.runAfter(100);
                    queueListenerClearing ();

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On cancellation the listener is detached and no rebuild is scheduled.
                    clearListeners();
                }
            };
            dataRef.addValueEventListener(valueEventListener);
        }
    }

    /**
     * Click handler for a card. The search starts at the parent of the clicked view and climbs
     * until an ancestor contains the expander; a hidden expander is left untouched.
     */
    public void toggleItem ( View view )
    {
        // Walk up from the clicked view until an ancestor holds the expander button
        XExpanderButton expandButton = null;
        while ( expandButton == null )
        {
            view = (View)view.getParent();
            expandButton = view.findViewById(R.id.expander_title);
        }

        if (expandButton.getVisibility() != View.GONE)
            expandButton.setExpanded(!expandButton.getExpanded());
    }
}
