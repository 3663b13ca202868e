/*
 * Holds the parts of one loaded pack and lets other packs extend it by merging their page headers
 * and data resolvers into it.
 */
package hr.talravo.fluxepix;

import hr.talravo.xfoto.FotoSlides;
import hr.talravo.xlib.que.QueStream;
import hr.talravo.xspark.provider.DataResolver;
import hr.talravo.xspark.provider.QueDataResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EpixPack {
    public String path = "";
    public DataResolver resolver;
    public Metadata meta;
    public FotoSlides slides;
    public Header header;
    public Pages pages;
    public Cover cover;
    public QueStream que;

    public QueDataResolver extResolver = null;

    public ArrayList<EpixPack> extensions = new ArrayList<EpixPack>();

    /**
     * Returns false without changes when the same object is already an extension, because equals
     * is not overridden here. Requires pages on both packs and a CompositeDataResolver as
     * resolver.
     */
    public boolean extendWith(EpixPack extension) {
        //Guard
        if (extensions.contains(extension)) {
            return false;
        }

        //Add extension
        extensions.add(extension);

        //Append page headers
        pages.pageHeaders.addAll(extension.pages.pageHeaders);
        // Ids compare as strings, so for example "10" sorts before "9".
        Collections.sort(pages.pageHeaders, new Comparator<PageHeader>() {
            @Override
            public int compare(PageHeader o1, PageHeader o2) {
                return o1.id.compareTo(o2.id);
            }
        });

        //Composite data resolver
        CompositeDataResolver compositeDataResolver = (CompositeDataResolver)resolver;
        compositeDataResolver.registerResolver(extension.resolver);

        return true;
    }
}
