/*
 * Builds a fixed list of movie poster slides as soon as an instance is constructed, using the app
 * context. Each call to newSlide records a slide's thumbnail, image and title in its data and
 * appends it to items. addPage then attaches a styled text page holding the slide's bold title and
 * the shared attribution paragraph. Because addPage reads the slide's title, each slide must come
 * from newSlide before its page is built.
 */
package hr.zenrevia.sf;

import android.content.Context;

import hr.talravo.xflux.Flux;
import hr.talravo.xfoto.FotoSlide;
import hr.talravo.xfoto.FotoSlides;
import hr.talravo.xspark.XApp;
import hr.talravo.xspark.provider.ResourceDataResolver;

public class MovieFotoSlides extends FotoSlides {

	/**
	 * Attribution text with an HTML anchor, shown as the second paragraph of every slide page and
	 * also stored in each slide's data.
	 */
	public static final String description = ""
		+ "Poster images courtesy of The Limited Edition - Original Vintage Movie Posters." + " "
		+ "<a href=\"http://www.originalvintagemovieposters.com\">"
		+ "www.originalvintagemovieposters.com"
		+ "</a>";

	/**
	 * The slides are built in the constructor, so XApp.context() must already be usable when the
	 * object is created.
	 */
	public MovieFotoSlides() {
		super(ResourceDataResolver.instance);
		initSlides (XApp.context());
	}

	/**
	 * Builds a page with a large bold title paragraph and a smaller attribution paragraph, and
	 * stores it in slide.objData, replacing any page stored there before.
	 */
	public void addPage (Context context, FotoSlide slide, int flags) {
		Flux.Page p = new Flux.Page();
			// Colours are ARGB ints, and the 0xff prefix makes each one fully opaque.
			p.background = 0xfff6f7f2;
			p.id = "";
			Flux.Element e = p.newParagraph().newText();
				e.weight = 80;
				e.text.setPadding (16);
				e.text.color = 0xff747068;
				e.text.size = 32;
				e.text.shadow_offset = 0;
				e.text.shadow_radius = 0;
				e.text.shadow_color = 0xff444444;
				// The title is wrapped in bold tags, so the text is treated as markup rather than
				// plain text.
				e.text.text =  "<b>" + slide.data("title") + "</b>";

			e = p.newParagraph().newText();
				e.text.setPadding (16);
				e.weight = 100;
				e.text.color = 0xff747068;
				e.text.size = 15;
				e.text.text =  description;
				// Copies the attribution into the slide's own data under "description", so it can
				// be read without going through the page.
				slide.addData("description", e.text.text);

			slide.objData = p;
	}
	
	public FotoSlide newSlide (String id, String title, String thumbnail, String image) {
		FotoSlide slide = new FotoSlide();
		slide.ImageDimension = 2560;

		slide.addData("mth", "app://" + thumbnail);
		slide.addData("l_image", "app://" + image);
		slide.addData("p_image", "app://" + image);
		slide.addData("title", title);

		items.add(slide);
		return slide;
	}

	public void initSlides (Context context) {
		ImageDimension = 2560;

		// Creates and registers 24 slides in the order written. Several titles repeat (E.T.,
		// Ghostbusters, Mad Max, Star Wars), but each uses its own image names.
		addPage (context, newSlide ("bladerun", "Blade Runner", "p_bladerun_t", "p_bladerun") , 0);
		addPage (context, newSlide ("bttf", "Back to the Future", "p_bttf_t", "p_bttf") , 0);
		addPage (context, newSlide ("closeenc", "Close Encounters of the Third Kind", "p_closeenc_t", "p_closeenc") , 0);
		addPage (context, newSlide ("dune", "Dune", "p_dune_t", "p_dune") , 0);
		addPage (context, newSlide ("escape", "Escape from New York", "p_escape_t", "p_escape") , 0);
		addPage (context, newSlide ("etfing", "E.T.", "p_etfing_t", "p_etfing") , 0);
		addPage (context, newSlide ("etmoon", "E.T.", "p_etmoon_t", "p_etmoon") , 0);
		addPage (context, newSlide ("flash", "Flash Gordon", "p_flash_t", "p_flash") , 0);
		addPage (context, newSlide ("ghost", "Ghostbusters", "p_ghost_t", "p_ghost") , 0);
		addPage (context, newSlide ("ghostbust", "Ghostbusters", "p_ghostbust_t", "p_ghostbust") , 0);
		addPage (context, newSlide ("indy", "Indiana Jones", "p_indy_t", "p_indy") , 0);
		addPage (context, newSlide ("mmax", "Mad Max", "p_mmax_t", "p_mmax") , 0);
		addPage (context, newSlide ("mmaxdome", "Mad Max", "p_mmaxdome_t", "p_mmaxdome") , 0);
		addPage (context, newSlide ("predator", "Predator", "p_predator_t", "p_predator") , 0);
		addPage (context, newSlide ("robocop", "RoboCop", "p_robocop_t", "p_robocop") , 0);
		addPage (context, newSlide ("spiderman", "Spiderman", "p_spiderman_t", "p_spiderman") , 0);
		addPage (context, newSlide ("startrek", "Star Trek", "p_startrek_t", "p_startrek") , 0);
		addPage (context, newSlide ("superman", "Superman", "p_superman_t", "p_superman") , 0);
		addPage (context, newSlide ("sw", "Star Wars", "p_sw_t", "p_sw") , 0);
		addPage (context, newSlide ("swcantina", "Star Wars", "p_swcantina_t", "p_swcantina") , 0);
		addPage (context, newSlide ("swempireback", "Star Wars", "p_swempireback_t", "p_swempireback") , 0);
		addPage (context, newSlide ("swreturnofthejedi", "Star Wars", "p_swreturnofthejedi_t", "p_swreturnofthejedi") , 0);
		addPage (context, newSlide ("thing", "The Thing", "p_thing_t", "p_thing") , 0);
		addPage (context, newSlide ("tron", "Tron", "p_tron_t", "p_tron") , 0);
	}
}
