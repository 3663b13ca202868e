/*
 * Picks which qualifier variants apply under the current language, orientation, theme and dpi.
 * Config.updateCached matches every QualifierSet in all against both orientations and caches the
 * results by qus, and currentDpiBucket and findId read only those caches. updateCached must
 * therefore run again after language, theme, dpi or all changes, while switching orientation needs
 * no rebuild because both orientations are cached.
 */
package hr.talravo.xflux;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class FluxEngine implements IFlux.Engine {

    public Flux doc = new Flux();
    public Config config = new Config();
    public IFlux.Providers providers;

    public static class Config {
        public String language = "";
        public String orientation = "";
        public String theme = "";
        public int dpi = 100;
        public Flux.Qualifiers all = new Flux.Qualifiers();
        /**
         * Match caches keyed by QualifierSet.qus, one per orientation; updateCached fills them.
         */
        private Map<String, MatchedQualifiers> landscape = new HashMap<String,MatchedQualifiers>();
        private Map<String, MatchedQualifiers> portrait = new HashMap<String,MatchedQualifiers>();

        public void updateCached() {
            landscape.clear();
            portrait.clear();
            for (Flux.QualifierSet qs : all.buckets) {
                landscape.put(qs.qus, new MatchedQualifiers(qs, language, "l", theme, dpi));
                portrait.put(qs.qus, new MatchedQualifiers(qs, language, "p", theme, dpi));
            }
        }

        public MatchedQualifierBucket currentDpiBucket(String qus) {
            MatchedQualifierBucket bucket = null;
            // Orientation "p" picks portrait; any other value, including empty, picks landscape.
            // Null when qus has no cached entry or no qualifier of it matches.
            Map<String, MatchedQualifiers> dest = orientation.equals("p") ? portrait : landscape;
            MatchedQualifiers mq = dest.get(qus);
            // The empty check matters because matchDpi ends with lastKey, which throws on an empty
            // TreeMap.
            if (mq != null && !mq.buckets.isEmpty())
                bucket = mq.matchDpi(dpi);
            return bucket;
        }

        /**
         * Looks up the item's qus, takes the lowest-dpi bucket from the cached match and appends
         * one of its qualifiers' qu. For example, "btn" with qualifier qu "hr" gives "btn_hr". It
         * ignores the dpi setting, and the choice within a bucket follows HashMap order. When
         * there is no mapping or no match, the id comes back unchanged.
         */
        public String findId(String id) {
            String rid = id;
            String qus = all.ids.get(id);
            if (qus != null) {
                Map<String, MatchedQualifiers> dest = orientation.equals("p") ? portrait : landscape;
                MatchedQualifiers mq = dest.get(qus);
                if (mq != null && !mq.buckets.isEmpty()) {
                    MatchedQualifierBucket bucket = (MatchedQualifierBucket)mq.buckets.values().toArray()[0];
                    Flux.Qualifier q = (Flux.Qualifier)bucket.q.values().toArray()[0];
                    rid = id + "_" + q.qu;
                }
            }
            return rid;
        }
    }

    public static class MatchedQualifiers {
        public TreeMap<Integer, MatchedQualifierBucket> buckets = new TreeMap<Integer, MatchedQualifierBucket>();

        /**
         * Applies the same wildcard filter as QualifierSet.removed, then groups the qualifiers
         * that match by their dpi, keyed in ascending order.
         */
        public MatchedQualifiers(Flux.QualifierSet qf, String language, String orientation, String theme, int dpi) {
            for (Flux.Qualifier q : qf.qs) {
                boolean matches = true;
                if (!"".equals(q.lg) && !language.equals(q.lg))
                    matches = false;
                if (!"".equals(q.ori) && !orientation.equals(q.ori))
                    matches = false;
                if (!"".equals(q.thm) && !theme.equals(q.thm))
                    matches = false;
                if (matches) {
                    MatchedQualifierBucket bucket = buckets.get(q.dpi);
                    if (bucket == null) {
                        bucket = new MatchedQualifierBucket();
                        bucket.dpi = q.dpi;
                        buckets.put(q.dpi, bucket);
                    }
                    bucket.add(q);
                }
            }
        }

        /**
         * Tries an exact dpi, then the 0 bucket, then the next higher dpi, and last the highest
         * dpi present. With keys {120, 240}, dpi 160 gives 240, dpi 320 gives 240 and dpi 100
         * gives 120. If a 0 bucket exists, it wins whenever there is no exact match.
         */
        public MatchedQualifierBucket matchDpi(int dpi) {
            MatchedQualifierBucket bucket = buckets.get(dpi);
            if (bucket != null)
                return bucket;
            bucket = buckets.get(0);
            if (bucket != null)
                return bucket;
            Integer nextHigher = buckets.ceilingKey(dpi);
            if (nextHigher != null) {
                bucket = buckets.get(nextHigher);
                return bucket;
            }
            Integer lastKey = buckets.lastKey();
            return buckets.get(lastKey);
        }
    }

    public static class MatchedQualifierBucket {
        public int dpi = 0;
        public Map<String,Flux.Qualifier> q = new HashMap<String,Flux.Qualifier>();

        /**
         * Keyed by qu, so adding a second qualifier with the same qu replaces the first.
         */
        public void add(Flux.Qualifier qf) {
            q.put(qf.qu, qf);
        }
    }
}
