/*
 * Shows the visible menu items from the convention header as cards and routes each tap to the
 * screen for that item's section. As in the archive list, the callback given to AppData.init fills
 * `cards`, then builds and attaches the adapter. The static openMenuActivity maps a section name
 * to an activity and puts the title and id in its extras. The "archive" section either opens the
 * archive list or, when an archived convention is active, switches AppData back to the current
 * convention.
 */
package hr.zenrevia.sf.symposium;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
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
import hr.zenrevia.sf.CountdownActivity;
import hr.zenrevia.sf.R;
import hr.zenrevia.sf.SFeraModule;
import hr.zenrevia.sf.symposium.data.Symposium;

/**
 * Menu built from the convention header; each item opens the screen of its section.
 */
public class SymposiumMenuActivity extends XAuthActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;

    private ImageViewDataLoader bgCallback;

    /**
     * Title text colour for each card; -1 is opaque white and is also the fallback when the header
     * colour cannot be parsed.
     */
    private int btnColor = -1;

    private Symposium convention;

    /**
     * Filled by updateData before initRecycler passes it to the adapter.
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
            
            // Cards must exist before initRecycler creates the adapter over them.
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
     * Attaches the layout manager and adapter only the first time; once mLayoutManager is set,
     * configuration changes do nothing here.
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

        // The title colour is applied once per created view, using btnColor as set in the onCreate
        // callback.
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
                        // Taps on views whose tag is not a node holding a Symposium.MenuItem are
                        // ignored.
                        Object dataHolder = v.getTag();

                        if (dataHolder instanceof XViewData.Node<?>) {
                            XViewData.Node<?> node = (XViewData.Node<?>) dataHolder;

                            if (node.data instanceof Symposium.MenuItem) {
                                Symposium.MenuItem data = (Symposium.MenuItem) node.data;

                                // While an archived convention is active, the archive item
                                // switches AppData back to the current convention and this menu is
                                // finished rather than opening a new screen.
                                if ("archive".equals(data.section) && !AppData.activeConvention.id.equals(AppData.conventions.current)) {
                                    openMenuActivity(SymposiumMenuActivity.this, data.id, data.section, data.title);

                                    finish();
                                } else if ("".equals(data.id_android)){
                                    openMenuActivity(SymposiumMenuActivity.this, data.id, data.section, data.title);
                                } else {
                                    openMenuActivity(SymposiumMenuActivity.this, data.id_android, data.section, data.title);
                                }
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

        // Must be declared before initializeOrientationBehavior attaches the adapter.
        mAdapter.setHasStableIds(true);

        // Attach the layout manager and adapter.
        initializeOrientationBehavior();

    }

    public void updateData() {
        // Items with visible false get no card. An empty bg is overwritten on the shared header
        // item itself, so later reads of that item see the header's button background.
        for (Symposium.MenuItem data : convention.header.menu) {
            if (!data.visible)
                continue;

            if ("".equals(data.bg))
                data.bg = convention.header.btn_bg;

            // Each card uses the same stripe layout, spans the full row and is selectable.
            XViewData.Node<SparkCard> node = cards.add(R.layout.spark_card_menu_stripe_02, data);

            node.fullSpan = true;
            node.selectable = true;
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

        // Only the settings item is handled; others go to the superclass.
        if (id == R.id.action_settings) {
            XActivity.openActivity(this, AppSettingsActivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Every target receives the title and id in the extras Bundle. A section that matches no case
     * does nothing, and a null section throws NullPointerException from the string switch.
     */
    public static void openMenuActivity(Context ctx, String id, String section, String title) {
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("id", id);

        switch (section) {
            case "info":
                XActivity.openActivity(ctx, SymposiumAboutActivity.class, b);
                break;

            case "news":
                XActivity.openActivity(ctx, SymposiumNewsActivity.class, b);
                break;

            case "agenda":
                XActivity.openActivity(ctx, SymposiumAgendaActivity.class, b);
                break;

            case "persons":
                XActivity.openActivity(ctx, SymposiumPersonsActivity.class, b);
                break;

            case "map":
                XActivity.openActivity(ctx, SymposiumMapActivity.class, b);
                break;

            case "countdown":
                XActivity.openActivity(ctx, CountdownActivity.class, b);
                break;

            case "wallpaper":
                XActivity.openActivity(ctx, AppSettingsActivity.class, b);
                break;

            case "application":
                // For this section the id is handed to openApplication rather than put in a
                // Bundle.
                XActivity.openApplication(ctx, id);
                break;

            case "archive":
                // On the current convention show the archive, otherwise switch back to the current one
                if (AppData.activeConvention.id.equals(AppData.conventions.current))
                    XActivity.openActivity(ctx, SymposiumArchiveActivity.class);
                else {
                    // Only AppData is changed here; no activity is started, so the caller finishes
                    // the menu itself.
                    AppData.activeConvention = AppData.conventions.findSummary(AppData.conventions.current);
                    AppData.instance.convention = new Symposium(AppData.activeConvention.id, AppSettings.instance.language);
                }
                break;

            case "gallery":
                SFeraModule.instance().openGallery(ctx, 0, 1);
                break;
        }
    }

}
