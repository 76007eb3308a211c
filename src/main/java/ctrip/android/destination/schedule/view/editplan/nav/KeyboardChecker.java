package ctrip.android.destination.schedule.view.editplan.nav;

/**
 * Debug switches of the plan editing screens.
 */
public class KeyboardChecker {

    /** Logs the card moves of the plan maps when true. */
    public static boolean isDebug = false;
}
