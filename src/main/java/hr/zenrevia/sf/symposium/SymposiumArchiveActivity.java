/*
 * Lists the archived conventions as tappable cards and switches the app to the one the user picks.
 * Setup that needs convention data runs inside the callback given to AppData.init. That callback
 * fills `cards` through updateData, then builds the adapter in initRecycler, which attaches the
 * layout manager through initializeOrientationBehavior. A tap on a card calls the static
 * switchConventions, which replaces the active convention in AppData and opens the welcome screen.
 */
package hr.zenrevia.sf.symposium;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.talravo.flamebase.XAuthActivity;
import hr.talravo.xspark.XActivity;
import hr.talravo.xspark.XColor;
import hr.talravo.xspark.adapter.XSparkRecyclerViewAdapter;
import hr.talravo.xspark.adapter.XViewData;
import hr.talravo.xspark.provider.ImageViewDataLoader;
import hr.talravo.xsparkles.SparkCard;
import hr.talravo.xsparkles.SparkCardViewWrapper;
import hr.zenrevia.sf.AppSettings;
import hr.zenrevia.sf.AppSettingsActivity;
import hr.zenrevia.sf.R;
import hr.zenrevia.sf.symposium.data.Symposium;

public class SymposiumArchiveActivity extends XAuthActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;

    /**
     * Kept in a field so the loader for the full-screen background stays referenced after onCreate
     * returns.
     */
    private ImageViewDataLoader bgCallback;

    /**
     * Title text colour for every card; -1 is the int 0xFFFFFFFF (opaque white) and is also the
     * fallback passed to stringToColor when the header colour cannot be parsed.
     */
    private int btnColor = -1;

    private Symposium convention;

    /**
     * Shared list that the adapter reads directly, so it must be filled before initRecycler hands
     * it to the adapter.
     */
    public final XViewData<SparkCard> cards = new XViewData<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.symposium_menu_activity);

        AppData.init(this, ()-> {
            this.convention = AppData.convention();

            btnColor = XColor.stringToColor(convention.header.btn_color, -1);

            bgCallback = new ImageViewDataLoader((ImageView) findViewById(R.id.bg), AppData.instance.dataResolvers)
                    .size(device.width, device.height).load(convention.header.bg);

            // updateData runs before initRecycler so the adapter starts with every card already in
            // `cards`.
            updateData();
            initRecycler();
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        initializeOrientationBehavior();
    }


    /**
     * Attaches the layout manager and adapter at most once, because mLayoutManager is non-null
     * afterwards; later configuration changes pass through without rebuilding anything.
     */
    public void initializeOrientationBehavior() {
        // NOTE: Happens on orientation change before data are loaded. Safely ignore.
        if (mRecyclerView == null)
            return;

        if (mLayoutManager == null) {
            mLayoutManager = new LinearLayoutManager(this);

            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    //---------------------------------------
    // Recycler - Initialization
    //---------------------------------------
    //
    private void initRecycler() {
        mRecyclerView = this.findViewById(R.id.cards_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);

        SparkCardViewWrapper.Binder binder = new SparkCardViewWrapper.Binder()
                .add(R.id.spark_title, "title")
                .add(R.id.spark_subtitle, "subtitle")
                .add(R.id.spark_icon, "icon")
                .add(R.id.spark_image, "image")
                .add(R.id.spark_round_image, "image");

        // Colours the title when a card view is created, not when it is bound, so btnColor must be
        // set before the first view is inflated, which the onCreate callback ensures.
        SparkCardViewWrapper.BaseDecorator decorator = new SparkCardViewWrapper.BaseDecorator(){
            @Override
            public void decorateCreation(SparkCardViewWrapper viewWrapper, View v, ViewGroup parent, int viewType) {
                TextView title = v.findViewById(R.id.spark_title);
                title.setTextColor(btnColor);
            }

            @Override
            public void decorateBinding(SparkCardViewWrapper viewWrapper, View v, XViewData.Node<SparkCard> node) {
            }
        };

        mAdapter = new XSparkRecyclerViewAdapter<>(false, cards,
                new SparkCardViewWrapper.Builder(AppData.instance.dataResolvers, binder)
                        .decorated(decorator),
                new XSparkRecyclerViewAdapter.OnCardActionListener(){

                    @Override
                    public void onSingleTap(View v) {
                        // Only views whose tag is an XViewData.Node holding a Symposium.MenuItem
                        // react; any other tap is ignored.
                        Object dataHolder = v.getTag();

                        if (dataHolder instanceof XViewData.Node<?>) {
                            XViewData.Node<?> node = (XViewData.Node<?>) dataHolder;

                            if (node.data instanceof Symposium.MenuItem) {
                                Symposium.MenuItem data = (Symposium.MenuItem) node.data;

                                switchConventions(SymposiumArchiveActivity.this, data.id, data.title);
                            }
                        }
                    }

                    @Override
                    public void onViewSelected(View v) {
                    }

                    @Override
                    public void onViewDeselected(View v) {
                    }

                });

        // Stable ids must be declared before the adapter is attached to the RecyclerView.
        mAdapter.setHasStableIds(true);

        // Attach the layout manager and adapter.
        initializeOrientationBehavior();

    }

    public void updateData() {
        for (Symposium.Summary conv : AppData.conventions.archive) {
            // Skips the convention marked current and the one marked next. Example: archive [a, b,
            // c] with current b and next c yields a single card, for a.
            if (!conv.id.equals(AppData.conventions.current) && !conv.id.equals(AppData.conventions.next)) {
                Symposium.MenuItem data = new Symposium.MenuItem();
                // Every archive card takes its background from the loaded convention's header, not
                // from the archived convention.
                data.bg = convention.header.btn_bg;
                data.id = conv.id;
                data.title = conv.title;

                XViewData.Node<SparkCard> node = cards.add(R.layout.spark_card_menu_stripe_02, data);

                // Each card spans the full row and can be selected.
                node.fullSpan = true;
                node.selectable = true;
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_symposium_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Only the settings item is handled here; every other item falls through to the
        // superclass.
        if (id == R.id.action_settings) {
            XActivity.openActivity(this, AppSettingsActivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates AppData before starting the intent so the welcome screen opens on the chosen
     * convention. The "needsUpdate" extra is always false, and FLAG_ACTIVITY_CLEAR_TOP removes
     * activities stacked above an existing welcome screen. If the launch throws, the failure is
     * logged and shown as a toast, and AppData keeps the new convention.
     */
    static public void switchConventions(Context ctx, String id, String title) {
        Bundle b = new Bundle();
        b.putBoolean("needsUpdate", false);

        AppData.activeConvention = AppData.conventions.findSummary(id);
        AppData.instance.convention = new Symposium(id, AppSettings.instance.language);

        try {
            Intent intent = new Intent(ctx, SymposiumWelcomeActivity.class);
            intent.putExtras(b);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ctx.startActivity(intent);
        }
        catch (Exception e) {
            Log.w("APP", "SymposiumArchiveActivity.switchConventions()", e);
            showToast(ctx, "Unable to start activity SymposiumWelcomeActivity");
        }
    }

}
