/*
 * Adds a last-refresh timestamp with a 15-minute staleness rule.
 */
package hr.zenrevia.sf.symposium.data;

import java.util.Date;

public class SymposiumSection extends SymposiumItem {
    public Date lastUpdated = null;

    /**
     * True when the section was never updated or more than 900,000 ms have passed, e.g. updated at
     * 10:00 it turns stale after 10:15.
     */
    public boolean needsUpdate() {
        return (lastUpdated == null || lastUpdated.getTime() + 15 * 60 * 1000 < new Date().getTime());
    }

    public void updated() {
        this.lastUpdated = new Date();
    }
}
