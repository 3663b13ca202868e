package hr.talravo.xlib;

/**
 * Resource identifiers of the library.
 */

public final class R {
    private R() {
    }


    public static final class string {
        private string() {
        }

        public static final int app_name = 2131755048;
    }

    //end class R
}
