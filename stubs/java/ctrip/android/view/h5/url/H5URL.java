/*
 * Stand-in for the host app's hybrid URL table: the root under which the host's web container
 * serves its hybrid modules.
 */
package ctrip.android.view.h5.url;

public class H5URL {

    public static final String HYBRID_ROOT = "hybrid://webapp/";

    /** The root of a hybrid module; null gives the root that module paths are appended to. */
    public static String getHybridModuleURL(String module) {
        return module == null ? HYBRID_ROOT : HYBRID_ROOT + module + "/";
    }
}
