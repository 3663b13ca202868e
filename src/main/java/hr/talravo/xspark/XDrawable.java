/*
 * Loads a drawable resource and tints it with SRC_IN, which keeps the drawable's alpha shape but
 * replaces its colors. One method takes a color resource id, the other a packed color int.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

public class XDrawable {

    public static Drawable tintResourceId(Context context, int colorId, int drawableId) {
        Resources resources = context.getResources();
        Drawable drawable = ResourcesCompat.getDrawable(resources, drawableId, null);
        int color = ResourcesCompat.getColor(resources, colorId, null);
        // mutate gives this drawable its own state, so the filter does not tint other uses of the
        // same resource.
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static Drawable tintResourceColor(Context context, int color, int drawableId) {
        Resources resources = context.getResources();
        Drawable drawable = ResourcesCompat.getDrawable(resources, drawableId, null);
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

}
