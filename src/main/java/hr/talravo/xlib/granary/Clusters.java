/*
 * A two-level index from a cluster id to a Cluster and then from an lgId to a Granary, with each
 * level created on the first add that needs it. findGranary walks the same two levels and returns
 * null if either level is absent, and clear drops every cluster at once.
 */
package hr.talravo.xlib.granary;

import java.util.HashMap;
import java.util.Map;

public class Clusters<T extends Grain> {

    public final Map<Integer,Cluster<T>> clusters = new HashMap<>();

    //----------------------------------------------------------------------------------------------

    public void clear() {

        clusters.clear();

    }

    //----------------------------------------------------------------------------------------------

    public void add(int clusterId, int lgId, T t) {

        Cluster<T> cluster = clusters.get( clusterId );
        if( cluster==null ) {
            cluster = new Cluster<>();
            clusters.put( clusterId,cluster );
        }
        cluster.add(lgId,t);

    }

    //----------------------------------------------------------------------------------------------

    public Granary<T> findGranary(int clusterId, int lgId) {

        Cluster<T> cluster = clusters.get( clusterId );
        // A missing cluster returns null before any lgId lookup is tried.
        if( cluster==null ) return null;
        return cluster.stores.get(lgId);

    }

    //----------------------------------------------------------------------------------------------

}
