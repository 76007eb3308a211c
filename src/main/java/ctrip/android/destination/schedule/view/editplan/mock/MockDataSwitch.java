package ctrip.android.destination.schedule.view.editplan.mock;

/**
 * Turns the fixed test data of MockDataProvider on in place of the server's answers; off by default.
 */
public class MockDataSwitch {
    /**
     * This is a static flag read globally; tests that turn it on should turn it off again.
     */
    public static boolean enabled = false;
}
