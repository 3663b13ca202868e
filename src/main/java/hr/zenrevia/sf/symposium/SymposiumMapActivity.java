/*
 * Shows the floor-plan snippets of one convention info entry, chosen by `id`, and opens a zoomed
 * view when a map image is tapped. On sign-in, loadData either uses the entry already cached in
 * convention.info or subscribes to the Firebase Realtime Database node for it. The subscription
 * parses each snapshot into convention.info and schedules a redraw through `dataUpdater`. It is
 * also removed 18 seconds after the first successful update, on cancellation, or on sign-out.
 * updateData rebuilds the card views from convention.info each time it runs.
 */
package hr.zenrevia.sf.symposium;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import hr.talravo.flamebase.XAuthActivity;
import hr.talravo.xspark.adapter.XViewCell;
import hr.talravo.xspark.adapter.XViewData;
import hr.talravo.xspark.adapter.XViewGroupBuilder;
import hr.talravo.xspark.horizon.Horizon;
import hr.talravo.xspark.horizon.Runner;
import hr.zenrevia.sf.AppSettings;
import hr.zenrevia.sf.R;
import hr.zenrevia.sf.symposium.data.Symposium;
import hr.zenrevia.sf.symposium.data.SymposiumInfo;
import hr.zenrevia.sf.symposium.data.SymposiumLoader;
import hr.zenrevia.sf.symposium.data.SymposiumSnippet;

public class SymposiumMapActivity extends XAuthActivity {

    /**
     * Used both as the default screen title and as the fallback when the intent has no "title"
     * extra.
     */
    public static final String MAP_DEFAULT_TITLE = "Floor Plan";

    /**
     * Same string as the extra key that zoomMap uses for the image.
     */
    public static final String MAP_IMAGE = "Map Image";

    /**
     * Reference and listener form a pair; clearListeners detaches the listener from this
     * reference.
     */
    private DatabaseReference dataRef;
    private ValueEventListener valueEventListener;

    private Symposium convention;

    /**
     * Runs updateData on a Handler created on the main thread, after the delay passed to runAfter.
     */
    private Runner dataUpdater;

    /**
     * Key into convention.info and last segment of the database path; replaced by the intent's
     * "id" extra when present.
     */
    String id = "map";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.symposium_map_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        this.convention = AppData.convention();
        String mapTitle = MAP_DEFAULT_TITLE;

        // Get calling intent
        Bundle b = getIntent().getExtras();

        // Get title
        if(b != null) {
            mapTitle = b.getString("title", MAP_DEFAULT_TITLE);
            id = b.getString("id", id);
        }

        ActionBar bar = getSupportActionBar();
        // Example: header title "Expo" with no "title" extra gives "Expo - Floor Plan".
        bar.setTitle(this.convention.header.title + " - " + mapTitle);
        bar.setDisplayHomeAsUpEnabled(true);

        dataUpdater = new Runner(new Handler(), new Runnable() {
            @Override
            public void run() {
                updateData();
            }
        });

    }

    /*
     * Firebase data loading, user signed in/out
     *
     *-------------------------------------------------------------------------------
     */
    @Override
    protected void doSignedIn() {
        super.doSignedIn();

        // Schedules a redraw after 1000 ms, in addition to any redraw that loadData schedules.
        dataUpdater.runAfter(1000);

        loadData(convention);
    }

    @Override
    protected void doSignedOut() {
        super.doSignedOut();
        // Cancels pending redraws and stops listening for database updates while signed out.
        dataUpdater.reset();

        clearListeners();
    }

    /**
     * Clears the listener field but keeps dataRef, so a later call with no listener does nothing.
     */
    private void clearListeners() {
        if (dataRef != null && valueEventListener != null) {
            dataRef.removeEventListener(valueEventListener);
        }

        valueEventListener = null;
    }

    /**
     * Stops listening 18000 ms after an update; a fresh listener is only attached by another
     * loadData call.
     */
    private void queueListenerClearing() {
        // after 18 seconds stop listening for updates
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearListeners();
            }
        }, 18000L);
    }

    /*
     * Load data
     *-------------------------------------------------------------------------*/
    private void loadData(final Symposium convention) {
        SymposiumInfo sp = convention.info.get(id);

        // && binds tighter than ||, so this reads (sp != null && !sp.needsUpdate()) ||
        // offlineMode. In offline mode with nothing cached, nothing is loaded and nothing is
        // drawn.
        if (sp != null && !sp.needsUpdate() || AppSettings.instance.offlineMode) {
            if(sp != null)
                dataUpdater.runAfter(0);
        }
        else {
            try {
                // Removes any earlier listener before the fields are replaced, so it is not left
                // attached.
                clearListeners();

                // Example: dataRef "conventions/x" and id "map" give the path "conventions/x/map".
                dataRef = FirebaseDatabase.getInstance().getReference(convention.dataRef + "/" + id);
                valueEventListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.d("APP", "base loadConventionMap: " + dataSnapshot.toString());

                        try {
                            // TODO: Async!
                            SymposiumInfo sp = SymposiumLoader.loadInfo(dataSnapshot);

                            // A null parse keeps the previously cached entry; the redraw below
                            // still runs.
                            if (sp != null) {
                                convention.info.put(id, sp);
                            }

                            dataUpdater.runAfter(100);
                            queueListenerClearing();
                        } catch (Exception e) {
                            Log.d("APP", "base loadConventionAbout error: ", e);
                            // The failure event is dispatched under "convention_failure_" with the
                            // listener itself as sender.
                            Horizon.dispatch("convention_failure_", this, new Horizon.Event());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.d("APP", "base loadConventionAbout error: " + databaseError.getMessage());
                        // A cancelled read detaches the listener before reporting the failure.
                        clearListeners();
                        Horizon.dispatch("convention_failure_", this, new Horizon.Event());
                    }
                };
                dataRef.addValueEventListener(valueEventListener);
            } catch(Exception e) {
                Log.d("APP", "base loadConventionAbout exception: ", e);
                Horizon.dispatch("convention_failure_", this, new Horizon.Event());
            }
        }
    }

    /**
     * Returns without touching the layout when nothing is cached for `id`; otherwise rebuilds
     * every snippet card into the map_view layout.
     */
    void updateData() {
        SymposiumInfo info = convention.info.get(id);

        if (info == null) {
            return;
        }

        LinearLayout layout = findViewById(R.id.map_view);

        XViewData<SymposiumSnippet> cards = new XViewData<>();

        for(SymposiumSnippet snippet : info.snippets) {
            cards.add(R.layout.spark_card_map_snippet_01, snippet);
        }

        final LayoutInflater inflater = LayoutInflater.from(this);

        new XViewGroupBuilder<>(new XViewCell.Composer<XViewData.Node<SymposiumSnippet>>() {
            @Override
            public View createView(ViewGroup parent, int viewType) {
                // viewType is the layout resource given to cards.add above, so it can be inflated
                // directly.
                return inflater.inflate(viewType, parent, false);
            }

            @Override
            public void recycleView(View v) {

            }

            @Override
            public void bindView(View v, final XViewData.Node<SymposiumSnippet> node, Horizon.Performer<Horizon.Event> dispatcher) {
                final SymposiumSnippet snippet = node.data;

                XViewCell.loadText(v, R.id.spark_title, snippet.title);
                XViewCell.loadAttributedText(v, R.id.spark_text, snippet.text);

                XViewCell.loadImage(AppData.instance.dataResolvers, v, R.id.spark_image, snippet.image, 0);

                // Tapping the map opens it zoomed
                View mapView = v.findViewById(R.id.spark_image);
                // Only snippet layouts that contain an image view get the zoom tap.
                if (mapView != null) {
                    mapView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            zoomMap(snippet.image);
                        }

                    });
                }

            }

        }).build(layout, cards);
    }

    public void zoomMap(String imageRes) {
        Intent intent = new Intent(this, SymposiumZoomedMapActivity.class);

        if(getSupportActionBar().getTitle()!= "Floor Plan") {
            intent.putExtra("title", getSupportActionBar().getTitle());
        }

        // The image reference is passed under the same key as MAP_IMAGE.
        intent.putExtra("Map Image", imageRes);

        startActivity(intent);
    }


}
