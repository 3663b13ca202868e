package hr.talravo.xspark;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Html.ImageGetter that treats an img source as a drawable resource name.
 */
public class XHtmlResourceImageGetter implements Html.ImageGetter {
	Resources fRes;
	String fPackage;
	
	public XHtmlResourceImageGetter(Context context) {
		fRes = context.getResources();
		fPackage = context.getPackageName();
	}

	@Override
	public Drawable getDrawable(String source) {
        int id = fRes.getIdentifier(source, "drawable", fPackage);
        if (id == 0) {
            // the drawable resource wasn't found in our package, maybe it is a stock android drawable?
            id = fRes.getIdentifier(source, "drawable", "android");
        }
        // Returning null avoids calling getDrawable with id 0, which would throw.
        if (id == 0) {
            // prevent a crash if the resource still can't be found
            return null;
        }
        else {
        	Drawable d = fRes.getDrawable(id);
        	// Bounds must be set or the image gets zero size in the text.
        	d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        	return d;
        }
	}
}
