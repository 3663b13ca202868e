/*
 * Holds three shared, mutable static strings, each initialised to FLAVOR_NONE, alongside the four
 * flavor constants that other code can assign to them.
 */
package hr.talravo.flamebase;

@SuppressWarnings({"SpellCheckingInspection"})
public class Flame {

    public static String rootRealtimeBaseFlavor = Flame.FLAVOR_NONE;
    public static String rootStorageFlavor = Flame.FLAVOR_NONE;
    public static String metadata = Flame.FLAVOR_NONE;

    public final static String FLAVOR_NONE = "";
    public final static String FLAVOR_ALPHA = "alpha";
    public final static String FLAVOR_BETA = "beta";
    public final static String FLAVOR_GOLD = "gold";
}
