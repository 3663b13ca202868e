/*
 * Searches layers in iteration order and returns the first location matching id, or null.
 */
package hr.talravo.xflux;

public class FluxUtils {

    public static Flux.Location fromId(String id, Flux.LocationLayers layers) {
        for (Flux.LocationLayer layer : layers.items.values())
            if (layer.items.containsKey(id))
                return layer.items.get(id);
        return null;
    }
}
