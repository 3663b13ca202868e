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
    public byte[] getBytes(String epix, String f, String q, WeakReference<DataResolver.BytesCallback> callback) {
        for (DataResolver dataResolver : resolvers) {
            if (dataResolver.canResolve(epix)) {
                byte[] bytes = dataResolver.getBytes(epix, f, q, callback);
                if (bytes != null) {
                    return bytes;
                }
            }
        }
        return null;
    }

    @Override
    public String getString(String epix, String f, String q, WeakReference<DataResolver.StringCallback> callback) {
        for (DataResolver dataResolver : resolvers) {
            if (dataResolver.canResolve(epix)) {
                String s = dataResolver.getString(epix, f, q, callback);
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    @Override
    public InputStream getStream(String epix, String f, String q, WeakReference<DataResolver.StreamCallback> callback) {
        for (DataResolver dataResolver : resolvers) {
            if (dataResolver.canResolve(epix)) {
                InputStream s = dataResolver.getStream(epix, f, q, callback);
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    @Override
    public Bitmap getBitmap(String epix, String f, String q, int w, int h, float zoom, WeakReference<DataResolver.BitmapCallback> callback) {
        for (DataResolver dataResolver : resolvers) {
            if (dataResolver.canResolve(epix)) {
                Bitmap b = dataResolver.getBitmap(epix, f, q, w, h, zoom, callback);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
