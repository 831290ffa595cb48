package game.wilson.com.shootout;

/**
 * Wrapper class for AndroidManifest.xml
 */

public final class Manifest {
    /**
     * Wrapper class for AndroidManifest.xml permissions.
     */
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.unigames.shootout.permission.C2D_MESSAGE";
    }

}
