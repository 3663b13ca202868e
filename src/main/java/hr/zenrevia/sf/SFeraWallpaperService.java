/*
 * Live wallpaper service that sets up app data when the service is created. For each engine, it
 * forces portrait orientation and attaches an EpixRenderer to draw it.
 */
package hr.zenrevia.sf;

import hr.talravo.epixw.EpixRenderer;
import hr.talravo.epixw.ePixWallpaperService;
import hr.zenrevia.sf.symposium.AppData;

public class SFeraWallpaperService extends ePixWallpaperService {

	public void onCreate (){	
		super.onCreate();
		
		AppData.init(this, null);
	}
	
	@Override
	public void initEngine(EpixEngine engine) {

		engine.forcePortrait = true;
		engine.add(new EpixRenderer(this, engine));

	}
}
