/*
 * Base card for convention data: it returns "" for every string field and 0 for every integer
 * field unless a subclass overrides getString or getInteger.
 */
package hr.zenrevia.sf.symposium.data;

import hr.talravo.xsparkles.SparkCard;

public class SymposiumItem implements SparkCard {

    @Override
    public String getString(String id) {
        return "";
    }

    @Override
    public int getInteger(String id) {
        return 0;
    }
}
