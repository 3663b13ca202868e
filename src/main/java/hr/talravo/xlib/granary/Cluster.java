/*
 * Groups grains into one Granary per lgId, creating each Granary on the first add for that id; the
 * public map allows direct lookup.
 */
package hr.talravo.xlib.granary;

import java.util.HashMap;
import java.util.Map;

public class Cluster<T extends Grain> {

    public final Map<Integer, Granary<T>> stores = new HashMap<>();

    public void add(int lgId, T t) {
        Granary<T> store = stores.get(lgId);
        if( store==null ) {
            store = new Granary<>();
            stores.put(lgId,store);
        }
        store.add( t );
    }

}
