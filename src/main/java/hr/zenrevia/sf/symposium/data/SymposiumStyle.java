/*
 * Holds style values, such as a gradient's start and end colours.
 */
package hr.zenrevia.sf.symposium.data;

public class SymposiumStyle {


    public static class Gradient {

        public String startColor = "";
        public String endColor = "";
    }


    public static class Item {

    }
}
