/*
 * Placeholder provider whose get returns null for any id.
 */
package hr.talravo.xflux;

public class FluxProvider<T> implements IFlux.Provider <T>{

    @Override
    public T get(String id) {
        return null;
    }
}
