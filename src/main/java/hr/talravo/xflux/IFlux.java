/*
 * Nested lookup interfaces: a generic id provider, a combined provider for bases, actions,
 * locations and pages, and an empty Engine.
 */
package hr.talravo.xflux;

public class IFlux {

    public interface Provider<T> {
        public T get(String id);
    }

    public interface Providers {
        public Flux.Base get(String id);

        public Flux.Action getAction(String id);

        public Flux.Location getLocation(String id);

        public Flux.Page getPage(String id);
    }

    public interface Engine {
    }

}
