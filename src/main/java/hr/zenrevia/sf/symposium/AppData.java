/*
 * Builds one shared AppData on the first init call and keeps later calls from repeating that work.
 * The first call prepares the app, the Firebase database and storage, and the data resolvers. It
 * then loads the convention archive from a bundled resource and again from Firebase, and fills the
 * ePix picture module with two fixed groups of image items. The active convention is picked later,
 * inside the archive callback, which sets convention and finishedInit and then runs whenDone. Any
 * later call that passes a callback polls finishedInit every 100 ms before running it.
 */
package hr.zenrevia.sf.symposium;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import hr.talravo.epixw.ePixCard;
import hr.talravo.epixw.ePixModule;
import hr.talravo.epixw.ePixSettings;
import hr.talravo.flamebase.FlamebaseStorageDataResolver;
import hr.talravo.flamebase.XAuthActivity;
import hr.talravo.xspark.XApp;
import hr.talravo.xspark.provider.DataResolvers;
import hr.talravo.xspark.provider.ResourceDataResolver;
import hr.zenrevia.sf.AppSettings;
import hr.zenrevia.sf.R;
import hr.zenrevia.sf.SFeraModule;
import hr.zenrevia.sf.SFeraWallpaperService;
import hr.zenrevia.sf.symposium.data.Symposium;
import hr.zenrevia.sf.symposium.data.SymposiumAgenda;
import hr.zenrevia.sf.symposium.data.SymposiumArchive;
import hr.zenrevia.sf.symposium.data.SymposiumLoader;
import hr.zenrevia.sf.symposium.data.SymposiumSnapshot;

public class AppData{
	/**
	 * Assigned early in the first init call, before the rest of the setup below has run.
	 */
	public static  volatile AppData instance = null;
	/**
	 * Summary of the archive's current convention, set in the archive callback.
	 */
	public static  Symposium.Summary activeConvention;
	public static  SymposiumArchive conventions;
	/**
	 * Becomes true once convention has been built. It stops the archive callback from acting
	 * twice, and later init callers poll it.
	 */
	public boolean finishedInit = false;
	public DataResolvers dataResolvers = new DataResolvers();
	
	/**
	 * Reads through instance with no check. Before init it throws NullPointerException, and before
	 * the first archive callback it returns null.
	 */
	public static Symposium convention(){
		return instance.convention;
	}
	
	/**
	 * Built in the archive callback using the language from AppSettings.
	 */
	public volatile Symposium convention;
	
	/**
	 * Synchronized, so only one caller can reach the instance == null branch and build the
	 * instance.
	 */
	public static synchronized void init(Context context, Runnable whenDone){
		if(instance == null){
			XApp.setIfNull(new XApp(context));
			XAuthActivity.loginRequirement = XAuthActivity.LR_ALLOWFAILURE;
		  instance = new AppData();

			
			// Firebase needs persistence enabled before the database instance is used in any other
			// way, so this comes before any reference is created.
			FirebaseDatabase.getInstance().setPersistenceEnabled( true );
			FirebaseStorage storage = FirebaseStorage.getInstance();
			// Retry limits in milliseconds: 60 s for downloads, 20 s for other operations and 120
			// s for uploads.
			storage.setMaxDownloadRetryTimeMillis( 60000 ); 
			storage.setMaxOperationRetryTimeMillis( 20000 ); 
			storage.setMaxUploadRetryTimeMillis( 120000 ); 
			SymposiumSnapshot.instance.metadata
			  = "gs://convention-app.example/meta.png";
			// Two resolvers are registered: app resources, and cloud storage rooted at
			// SymposiumSnapshot.storageRoot() with a bucket prefix.
			instance.dataResolvers.registerResolver(ResourceDataResolver.instance);
			instance.dataResolvers.registerResolver(
			  new FlamebaseStorageDataResolver(
			    SymposiumSnapshot.storageRoot(), 
			    "gs://convention-app.example/"));
			
			// The bundled copy makes conventions non-null at once, and the Firebase load is then
			// handed that same archive to update.
			conventions = SymposiumArchive.loadResourceSnapshot("sferakon");
			SymposiumArchive.loadFirebaseSnapshot(conventions, () -> {
				// A cached archive calls back again once a newer one is downloaded: the list is
				// refreshed in place, and the convention chosen meanwhile stays.
				if(instance.finishedInit) return;
				// Looks up the summary whose entry matches the archive's current field and builds
				// the Symposium from its id.
				activeConvention = conventions.findSummary(conventions.current);
				instance.convention = new Symposium(activeConvention.id, AppSettings.instance.language);
				instance.finishedInit = true;
				if(whenDone != null) whenDone.run();
			});
			SymposiumLoader.init();

			// Creates the module only when no instance exists yet.
			if(SFeraModule.instance == null)
				SFeraModule.setIfNull(new SFeraModule());
			
			AppSettings.instance.loadApp();
			ePixSettings.instance.loadApp();
			// Localised label stored in a static field for the agenda to read.
			SymposiumAgenda.wholeDay = context.getString(R.string.whole_day);
			
			ePixModule.instance.wallpaperServiceClass
			  = SFeraWallpaperService.class;
			
			// Each item gets an id, a title, two app-resource URIs (the first with an _t suffix)
			// and an empty last argument. Several ids share a title, such as etfing and etmoon for
			// "E.T.", so only the ids tell items apart.
			ePixCard.Group g = ePixModule.instance.data.addGroup(
					"movies", "Movies");
			
			ResourceDataResolver r = ResourceDataResolver.instance;
			ePixModule.instance.data.addItem(r, g, 
					"bladerun", "Blade Runner",
					"app://p_bladerun_t", "app://p_bladerun", "");
			ePixModule.instance.data.addItem(r, g, 
					"bttf", "Back to the Future",
					"app://p_bttf_t", "app://p_bttf", "");
			ePixModule.instance.data.addItem(r, g, 
					"closeenc", "Close Encounters of the Third Kind",
					"app://p_closeenc_t", "app://p_closeenc", "");
			ePixModule.instance.data.addItem(r, g, 
					"dune", "Dune",
					"app://p_dune_t", "app://p_dune", "");
			ePixModule.instance.data.addItem(r, g, 
					"escape", "Escape from New York",
					"app://p_escape_t", "app://p_escape", "");
			ePixModule.instance.data.addItem(r, g, 
					"etfing", "E.T.",
					"app://p_etfing_t", "app://p_etfing", "");
			ePixModule.instance.data.addItem(r, g, 
					"etmoon", "E.T.",
					"app://p_etmoon_t", "app://p_etmoon", "");
			ePixModule.instance.data.addItem(r, g, 
					"flash", "Flash Gordon",
					"app://p_flash_t", "app://p_flash", "");
			ePixModule.instance.data.addItem(r, g, 
					"ghost", "Ghostbusters",
					"app://p_ghost_t", "app://p_ghost", "");
			ePixModule.instance.data.addItem(r, g, 
					"ghostbust", "Ghostbusters",
					"app://p_ghostbust_t", "app://p_ghostbust", "");
			ePixModule.instance.data.addItem(r, g, 
					"indy", "Indiana Jones",
					"app://p_indy_t", "app://p_indy", "");
			ePixModule.instance.data.addItem(r, g, 
					"mmax", "Mad Max",
					"app://p_mmax_t", "app://p_mmax", "");
			ePixModule.instance.data.addItem(r, g, 
					"mmaxdome", "Mad Max",
					"app://p_mmaxdome_t", "app://p_mmaxdome", "");
			ePixModule.instance.data.addItem(r, g, 
					"predator", "Predator",
					"app://p_predator_t", "app://p_predator", "");
			ePixModule.instance.data.addItem(r, g, 
					"robocop", "RoboCop",
					"app://p_robocop_t", "app://p_robocop", "");
			ePixModule.instance.data.addItem(r, g, 
					"spiderman", "Spiderman",
					"app://p_spiderman_t", "app://p_spiderman", "");
			ePixModule.instance.data.addItem(r, g, 
					"startrek", "Star Trek",
					"app://p_startrek_t", "app://p_startrek", "");
			ePixModule.instance.data.addItem(r, g, 
					"superman", "Superman",
					"app://p_superman_t", "app://p_superman", "");
			ePixModule.instance.data.addItem(r, g, 
					"sw", "Star Wars",
					"app://p_sw_t", "app://p_sw", "");
			ePixModule.instance.data.addItem(r, g, 
					"swcantina", "Star Wars",
					"app://p_swcantina_t", "app://p_swcantina", "");
			ePixModule.instance.data.addItem(r, g, 
					"swempireback", "Star Wars",
					"app://p_swempireback_t", "app://p_swempireback", "");
			ePixModule.instance.data.addItem(r, g, 
					"swreturnofthejedi", "Star Wars",
					"app://p_swreturnofthejedi_t", "app://p_swreturnofthejedi", "");
			ePixModule.instance.data.addItem(r, g, 
					"thing", "The Thing",
					"app://p_thing_t", "app://p_thing", "");
			ePixModule.instance.data.addItem(r, g, 
					"tron", "Tron",
					"app://p_tron_t", "app://p_tron", "");

			// g is reused for the second group. Its items follow the same pattern, and u3 and u6
			// also share a title.
			g = ePixModule.instance.data.addGroup(
					"universe", "Universe");
					
			ePixModule.instance.data.addItem(r, g, 
					"u1", "Galaxies in Hiding", 
					"app://img1_t", "app://img1", "");
			ePixModule.instance.data.addItem(r, g, 
					"u2", "Massive Star Makes Waves", 
					"app://img2_t", "app://img2", "");
			ePixModule.instance.data.addItem(r, g,
					"u3", "The Case of the Disappearing Continent", 
					"app://img3_t", "app://img3", "");
			ePixModule.instance.data.addItem(r, g, 
					"u4", "Revealing Hidden Black Holes", 
					"app://img4_t", "app://img4", "");
			ePixModule.instance.data.addItem(r, g, 
					"u5", "A Nearby Stellar Cradle", 
					"app://img5_t", "app://img5", "");
			ePixModule.instance.data.addItem(r, g, 
					"u6", "The Case of the Disappearing Continent", 
					"app://img6_t", "app://img6", "");
			ePixModule.instance.data.addItem(r, g, 
					"u7", "LL Ori and the Orion Nebula", 
					"app://img7_t", "app://img7", "");
			ePixModule.instance.data.addItem(r, g, 
					"u8", "An Extended Stellar Family ", 
					"app://img8_t", "app://img8", "");
			ePixModule.instance.data.addItem(r, g, 
					"u9", "Jabbah and Associates", 
					"app://img9_t", "app://img9", "");
			ePixModule.instance.data.addItem(r, g, 
					"u10", "Cygnus-X: The Cool Swan Glowing in Flight", 
					"app://img10_t", "app://img10", "");
			ePixModule.instance.data.addItem(r, g, 
					"u11", "Taken Under the 'Wing' of the Small Magellanic Cloud", 
					"app://img11_t", "app://img11", "");
			ePixModule.instance.data.addItem(r, g, 
					"u12", "Crab Nebula", 
					"app://img12_t", "app://img12", "");
			
			// The cards are built only after both groups are fully added, so they cover every
			// item. Selection is updated only once those cards exist.
			ePixModule.instance.data.populateCustom();
			ePixModule.instance.data.cards
			  = ePixModule.instance.data.populateGroupsCards(
			    ePixModule.instance.data.groups);
			ePixModule.instance.data.updateSelected();
		} else {
			// Without a callback, a repeat call returns at once, even if the first initialisation
			// is still loading.
			if(whenDone != null){
				// wait until the first initialization has loaded the convention
				while(!instance.finishedInit){try{
					Thread.sleep(100);}
				 catch(InterruptedException e){
					 // An interrupt is only logged, and polling continues until finishedInit is
					 // true.
					 Log.d("APP", "finishStartup() was interrupted: ", e);
					}	
				}	
				// Runs on the calling thread once the convention has been loaded.
				whenDone.run();
			}
		}
		
	}
}
