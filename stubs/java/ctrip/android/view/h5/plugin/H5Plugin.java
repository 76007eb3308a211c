/*
 * Stand-in for the host's base of objects a hybrid page reaches as a named bridge.
 */
package ctrip.android.view.h5.plugin;

public class H5Plugin {
}
