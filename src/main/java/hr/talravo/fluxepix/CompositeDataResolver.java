/*
 * Combines several data resolvers behind one interface. Each lookup asks the registered resolvers
 * in the collection's iteration order and returns the first non-null answer. Resolvers are added
 * through the inherited registerResolver, which EpixPack calls for each extension pack, and are
 * removed by unregisterResolver. When no resolver produces a result, every lookup returns null.
 */
package hr.talravo.fluxepix;

import android.graphics.Bitmap;

import hr.talravo.xspark.provider.DataResolver;
import hr.talravo.xspark.provider.DataResolvers;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public class CompositeDataResolver extends DataResolvers {

    public void unregisterResolver(DataResolver resolver) {
        resolvers.remove(resolver);
    }

    @Override
    public byte[] getBytes(String epix, String scope, String auth, WeakReference<DataResolver.BytesCallback> callback) {
        // A resolver that claims the key but returns null does not end the search; the next
        // resolver that claims it is tried, and each resolver tried receives the same callback
        // reference.
        for (DataResolver dataResolver : resolvers) {
            if (dataResolver.canResolve(epix)) {
                byte[] bytes = dataResolver.getBytes(epix, scope, auth, callback);
                if (bytes != null) {
                    return bytes;
                }
            }
        }
        return null;
    }

    @Override
    public String getString(String epix, String scope, String auth, WeakReference<DataResolver.StringCallback> callback) {
        for (DataResolver dataResolver : resolvers) {
            if (dataResolver.canResolve(epix)) {
                String string = dataResolver.getString(epix, scope, auth, callback);
                if (string != null) {
                    return string;
                }
            }
        }
        return null;
    }

    @Override
    public InputStream getStream(String epix, String scope, String auth, WeakReference<DataResolver.StreamCallback> callback) {
        for (DataResolver dataResolver : resolvers) {
            if (dataResolver.canResolve(epix)) {
                InputStream stream = dataResolver.getStream(epix, scope, auth, callback);
                if (stream != null) {
                    return stream;
                }
            }
        }
        return null;
    }

    @Override
    public Bitmap getBitmap(String epix, String scope, String auth, int width, int height, float scale, WeakReference<DataResolver.BitmapCallback> callback) {
        // Width, height and scale pass through unchanged to whichever resolver is tried.
        for (DataResolver dataResolver : resolvers) {
            if (dataResolver.canResolve(epix)) {
                Bitmap bitmap = dataResolver.getBitmap(epix, scope, auth, width, height, scale, callback);
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }
        return null;
    }
}
