/*
 * Stores grains in a two-level map keyed first by lgId and then by id, where each entry is a
 * GrainList holding every variant that shares that pair. findGrain tries the requested lgId, falls
 * back to lgId 0, and then lets Qualifiers.matchQualifier choose the variant whose qualifier fits
 * the request. A GrainList can also sort itself by qualifier and cache the comma-joined qualifier
 * strings.
 */
package hr.talravo.xlib.granary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Granary<T extends Grain> {

    public static class GrainList<T extends Grain> extends ArrayList<T> {

        public static final QualifierComparator comparator = new QualifierComparator();

        /**
         * A cached comma-joined list of qualifiers, built on the first qus() call; add does not
         * reset it, so call updateQualifiers after changing the list.
         */
        private String qus = null;

        public void updateQualifiers() {
            // Sorting first makes the joined string independent of insertion order, e.g. grains
            // with p and l_dk give "l_dk,p".
            Collections.sort(this,comparator);
            StringBuilder sb = new StringBuilder();
            for(T t : this) {
                if(sb.length()!=0) sb.append(",");
                sb.append(t.qu());
            }
            qus = sb.toString();
        }

        public String qus() {
            if(qus==null) updateQualifiers();
            return qus;
        }

    }

    public static class QualifierComparator implements Comparator<Grain> {

        @Override
        public int compare(Grain grain1, Grain grain2) {
            // Plain lexicographic order of the qualifier strings.
            return grain1.qu().compareTo(grain2.qu());
        }
    }

    //----------------------------------------------------------------------------------------------

    public final Map<Integer, Map<String, GrainList<T>>> buckets = new HashMap<>();

    //----------------------------------------------------------------------------------------------

    public void add(T grain) {

        Integer lgId = grain.lgId();
        String id = grain.id();

        Map<String, GrainList<T>> store = buckets.get(lgId);
        if(store==null) {
            store = new HashMap<>();
            buckets.put(lgId,store);
        }

        GrainList<T> grainList = store.get(id);
        if(grainList==null) {
            grainList = new GrainList<>();
            store.put(id,grainList);
        }

        grainList.add(grain);

    }

    //----------------------------------------------------------------------------------------------

    public GrainList<T> findGrains(int lgId, String id) {
        Map<String,GrainList<T>> store = buckets.get(lgId);
        if(store==null) return null;
        return store.get(id);
    }

    //----------------------------------------------------------------------------------------------

    public T findGrain(int lgId, String id, String qu) {

        GrainList<T> gl = findGrains(lgId,id);
        // When the id is absent under the requested lgId, the same id is looked up under lgId 0.
        if(gl==null) gl = findGrains(0,id);
        if(gl==null) return null;

        // With a single variant the qualifier is not consulted at all, even if it does not fit the
        // request.
        if(gl.size()<=1) return gl.get(0);

        return Qualifiers.matchQualifier(gl,qu);

    }

    //----------------------------------------------------------------------------------------------

}
