/*
 * Displays one page of the current convention's info, picked by the "id" extra, as HTML text
 * followed by a staggered grid of snippet cards. After sign-in it reads the page from Firebase
 * under the convention's data path, unless the cached info is current or offline mode is on.
 * Results go into convention.info, and dataUpdater then redraws the page from there. Sign-out
 * cancels the redraws and detaches the listener, and after each data change the listener is
 * removed 18 s later. Tapping a snippet's image opens its url.
 */
package hr.zenrevia.sf.symposium;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import hr.talravo.flamebase.XAuthActivity;
import hr.talravo.xspark.XActivity;
import hr.talravo.xspark.XView;
import hr.talravo.xspark.adapter.XSparkRecyclerViewAdapter;
import hr.talravo.xspark.adapter.XViewData;
import hr.talravo.xspark.horizon.Horizon;
import hr.talravo.xspark.horizon.Runner;
import hr.talravo.xsparkles.SparkCard;
import hr.talravo.xsparkles.SparkCardViewWrapper;
import hr.zenrevia.sf.AppSettings;
import hr.zenrevia.sf.R;
import hr.zenrevia.sf.symposium.data.Symposium;
import hr.zenrevia.sf.symposium.data.SymposiumInfo;
import hr.zenrevia.sf.symposium.data.SymposiumLoader;
import hr.zenrevia.sf.symposium.data.SymposiumSnippet;

/*
 * Shows an info page of the convention (text and snippets presented as Spark cards).
 */
public class SymposiumAboutActivity extends XAuthActivity{

	private RecyclerView mRecyclerView;
	private RecyclerView.Adapter mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	/**
	 * Runs updateData through a Handler created in onCreate. runAfter takes a delay in
	 * milliseconds.
	 */
	private Runner dataUpdater;
	/**
	 * One node per snippet, rebuilt from scratch on each updateData.
	 */
	public final XViewData<SparkCard> cards = new XViewData<>();
	private Symposium convention;
	private DatabaseReference dataRef;
	private ValueEventListener valueEventListener;
	/**
	 * Key into convention.info and the last segment of the database path. It defaults to "about".
	 */
	String id = "about";

	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.symposium_about_activity);
		
		final Toolbar toolbar = findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		
		// Needs AppData's initialisation to have finished, otherwise convention is null and the
		// title line below throws.
		convention = AppData.convention();
		Bundle extras = getIntent().getExtras();
		String title = "About";
		if (extras != null) {
		  title = extras.getString("title", "About");
		  id = extras.getString("id", id);
		}
		
		final ActionBar actionBar = getSupportActionBar();
		// Shows the convention title and the page title joined by " - ", for example "<title> -
		// About".
		actionBar.setTitle(convention.header.title + " - " + title);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		initRecycler();
		dataUpdater = new Runner(new Handler(), new Runnable(){
			@Override
			public void run(){
				updateData();
			}	
		});
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		initializeOrientationBehavior();
	}

	public void initializeOrientationBehavior(){
		// Guards against calls that arrive before initRecycler has found the view.
		if(mRecyclerView == null) return;

		// One column per 320 dp, truncated, and at least one. For example, 720 dp gives 2 columns
		// and 400 dp or 300 dp gives 1.
		mLayoutManager = new StaggeredGridLayoutManager(
		  Math.max(1, (int)(device.dpWidth / 320)), StaggeredGridLayoutManager.VERTICAL);
		
		mRecyclerView.setLayoutManager(mLayoutManager);
		// Sets the adapter again alongside the new layout manager.
		mRecyclerView.setAdapter(mAdapter);
	}
	
	private void initRecycler(){
		mRecyclerView = findViewById(R.id.cards_view);
		mRecyclerView.setHasFixedSize(false);
		mRecyclerView.setNestedScrollingEnabled(false);

		// Maps each card view id to the snippet field bound into it.
		SparkCardViewWrapper.Binder binder = new SparkCardViewWrapper.Binder()
			.add(R.id.spark_title, "title")
			.add(R.id.spark_text, "text")
			.add(R.id.spark_image, "image");
		SparkCardViewWrapper.BaseDecorator decor = new SparkCardViewWrapper.BaseDecorator(){
			@Override
			public void decorateBinding(final SparkCardViewWrapper wrapper, 
			    View v, final XViewData.Node<SparkCard> node){
				// Only snippet nodes get this treatment, and any other data is left exactly as
				// bound.
				if(node.data instanceof SymposiumSnippet){
					SymposiumSnippet data = (SymposiumSnippet)node.data;
					XView.updateVisibility(v.findViewById(
					  R.id.spark_title), !data.title.equals(""));
					XView.updateVisibility(v.findViewById(
					  R.id.spark_text), !data.text.equals(""));
					final ImageView image = v.findViewById(
					    R.id.spark_image);
					if(image != null){
						if(data.image.equals("")) image.setVisibility(View.GONE);
						else {
							image.setVisibility(View.VISIBLE);
							// The tag carries the snippet so that onSnippetClick can read its url.
							image.setTag(data);
							image.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v){
									onSnippetClick(image);
								}
							});
						}
					}
				}
			}
		};			
		
		// All listener methods are empty, so the only tap handling is the image click listener
		// above.
		mAdapter = new XSparkRecyclerViewAdapter<SparkCard>(true, cards,
			new SparkCardViewWrapper.Builder(
			  AppData.instance.dataResolvers, binder).decorated(decor),
			new XSparkRecyclerViewAdapter.OnCardActionListener(){
				@Override
				public void onSingleTap(View v){
				}
			
				@Override
				public void onViewSelected(View v){						
				}
			
				@Override
				public void onViewDeselected(View v){							
				}
			});
		
		mAdapter.setHasStableIds(true);
		initializeOrientationBehavior();
	}
	
	@Override
	protected void doSignedIn(){
		super.doSignedIn();
		// Draws any cached info after one second, even while a load is still pending. updateData
		// does nothing if there is no info.
		dataUpdater.runAfter(1000);
		
		loadData(convention);
	}
	
	@Override
	protected void doSignedOut(){
		super.doSignedOut();
		dataUpdater.reset();
		clearListeners();
	}
	
	private void clearListeners(){
		// The listener is detached only if both are set. valueEventListener is always cleared, but
		// dataRef is kept.
		if(dataRef != null && valueEventListener != null)
		  dataRef.removeEventListener(valueEventListener);
		valueEventListener = null;
	}
	
	private void queueListenerClearing(){
		// After 18000 ms, or 18 s, the listener is removed and later server changes no longer
		// redraw the page.
		new Handler().postDelayed(new Runnable(){		
			@Override
			public void run(){
				clearListeners();
			}
		}, 18000);
	}
	
	private void loadData(final Symposium convention){
		final SymposiumInfo info = convention.info.get(id);
		// Loads from the network when info is missing or stale and the app is online. In offline
		// mode, cached info is drawn straight away; with nothing cached, nothing is drawn.
		if((info == null  || info.needsUpdate())
		  && !AppSettings.instance.offlineMode){
			try{
				// Detaches any earlier listener first, so at most one listener is attached at a
				// time.
				clearListeners();
				dataRef = FirebaseDatabase.getInstance().getReference(
				  convention.dataRef + '/' + id);
				valueEventListener = new ValueEventListener(){
					@Override
					public void onDataChange(DataSnapshot dataSnapshot){
						Log.d("APP", "base loadConventionAbout: " + dataSnapshot.toString());
						try{
							SymposiumInfo info = SymposiumLoader.loadInfo(dataSnapshot);
							// A null result keeps the previous info, but a redraw is still
							// scheduled.
							if(info != null) convention.info.put(id, info);
							dataUpdater.runAfter(100);
							queueListenerClearing();
						} catch(Exception e){
							Log.d("APP", "base loadConventionAbout error: ", e);
							// Inside the anonymous class, this refers to the listener and not to
							// the activity.
							Horizon.dispatch("convention_failure_", this, new Horizon.Event());
						}
					}	
					
					@Override
					public void onCancelled(DatabaseError e){
						Log.d("APP", "base loadConventionAbout error: " + 
								e.getMessage());
						clearListeners();
						Horizon.dispatch("convention_failure_", this, new Horizon.Event());
					}
				};
				dataRef.addValueEventListener(valueEventListener);
			} catch(Exception e){
				Log.d("APP", "base loadConventionAbout exception: ", e);
				// Catches exceptions raised while building the reference or attaching the
				// listener.
				Horizon.dispatch("convention_failure_", this, new Horizon.Event());
			}
		} else if(info != null) {
			// Cached info that is still current is drawn at once, with no network read.
			dataUpdater.runAfter(0);
		}			
	}
	
	private void updateData(){
		SymposiumInfo info = convention.info.get(id);
		if(info == null) return;
		final TextView t = findViewById(R.id.text);
		t.setText(Html.fromHtml(info.text));
		// Empty text gets zero margins and is hidden so the cards start at the top. Otherwise it
		// gets margins of 16 pixels on every side.
		if(info.text.equals("")){
			((LinearLayout.LayoutParams)t.getLayoutParams()).setMargins(0, 0, 0, 0);
			t.setVisibility(View.GONE);
		} else {
			((LinearLayout.LayoutParams)t.getLayoutParams()).setMargins(16, 16, 16, 16);
			t.setVisibility(View.VISIBLE);					
		}
		// Makes the changed margins take effect.
		t.requestLayout();
		
		cards.clear();
		for(SymposiumSnippet s : info.snippets){
			// Snippets whose part is "header" span all columns, and the others fill a single
			// column. No card can be selected.
			if(s.part.equals("header")){
				XViewData.Node<SparkCard> n 
				  = cards.add(R.layout.spark_card_agenda_header_01, s);
				n.fullSpan = true;
				n.selectable = false;
			} else {
				XViewData.Node<SparkCard> n 
				  = cards.add(R.layout.spark_card_sponsor_item_01, s);
				n.fullSpan = false;
				n.selectable = false;
			}
		}
		// Rebinds every card, because the list was rebuilt in full.
		mAdapter.notifyDataSetChanged();
	}
	
	public void onSnippetClick(View v){
		// Views tagged with anything other than a snippet are ignored.
		if(v.getTag() instanceof SymposiumSnippet)
		  XActivity.openWeb(this, 
		  ((SymposiumSnippet)v.getTag()).url);
	}
}
