/*
 * Registers performers with Horizon under event names. The "web" performer opens an Action's URL
 * in a viewer.
 */
package hr.talravo.xflux;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import hr.talravo.xspark.horizon.Horizon;

public class FluxHorizon {

    public static void registerAll() {
        Horizon.registerEvent("web", new WebAction());
    }

    public static class WebAction implements Horizon.Performer<Flux.Action> {

        @Override
        public boolean check(Object target) {
            return target instanceof Flux.Action;
        }

        @Override
        public boolean perform(Context context, Object target, Flux.Action action) {
            // The URL is the string values.value() returns. An empty one starts nothing, yet
            // perform still returns true.
            String url = action.values.value();
            if (!url.equals("")) {
                Uri uri = Uri.parse(url);
                Intent it  = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(it);
            }
            return true;
        }
    }
}
