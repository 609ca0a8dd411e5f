/*
 * Holds the app's own C2D message permission name as a string constant.
 */
package ir.belvonix.samix.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ir.belvonix.samix.android.permission.C2D_MESSAGE";
    }
}
