/*
 * Creates and fills the rows in the snippet panels of news and person cards. createView inflates
 * the layout whose resource id arrives as the view type, which matches the layout ids the cards
 * attach to each snippet. bindView loads a SymposiumSnippet's title, attributed text and image,
 * the image through the shared resolver.
 */
package hr.zenrevia.sf.symposium;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hr.talravo.xspark.adapter.XViewCell;
import hr.talravo.xspark.adapter.XViewData;
import hr.talravo.xspark.horizon.Horizon;
import hr.talravo.xspark.provider.DataResolver;
import hr.talravo.xsparkles.SparkCard;
import hr.zenrevia.sf.R;
import hr.zenrevia.sf.symposium.data.SymposiumSnippet;

public class SymposiumSnippetComposer implements XViewCell.Composer<XViewData.Node<SparkCard>>
{

    private final LayoutInflater inflater;
    private final DataResolver resolver;

    SymposiumSnippetComposer(LayoutInflater inflater, DataResolver resolver)
    {
        this.inflater = inflater;
        this.resolver = resolver;
    }

    @Override
    public View createView(ViewGroup cell, int viewType)
    {
        // attachToRoot is false, so the returned view is not yet added to cell.
        return inflater.inflate(viewType, cell, false);
    }

    @Override
    public void bindView(View view, XViewData.Node<SparkCard> node, Horizon.Performer<Horizon.Event> listener)
    {
        // Node data must be a SymposiumSnippet, otherwise the cast throws ClassCastException.
        final SymposiumSnippet item = (SymposiumSnippet) node.data;
        XViewCell.loadText ( view, R.id.spark_title, item.title );
        XViewCell.loadAttributedText ( view, R.id.spark_text, item.text );
        XViewCell.loadImage ( resolver, view, R.id.spark_image, item.image, 0 );
    }

    @Override
    public void recycleView(View view)
    {
    }
}
