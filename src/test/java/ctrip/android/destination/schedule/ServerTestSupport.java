package ctrip.android.destination.schedule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import ctrip.android.destination.sender.destination.core.BaseSender;
import ctrip.android.destination.view.common.GSGenericFragmentActivity;
import ctrip.base.core.util.CheckDoubleClick;
import standin.TravelServer;

/** Starts the stand-in travel server on a free port for each test and helps drive screens. */
public abstract class ServerTestSupport {

    protected TravelServer server;
    protected Activity host;
    private int stoppedPort;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server choose a free port; getUrl then carries the real one.
        server = new TravelServer(0);
        server.start();
        // The URL goes under BaseSender's property key before any screen is built.
        System.setProperty(BaseSender.SERVER_URL_PROPERTY, server.getUrl());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The double-click guard's last click outlives the test whose clock it was read from.
        Field lastClickTime = CheckDoubleClick.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        lastClickTime.setLong(null, -1000);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stops the server until startServerAgain() starts a new one on its port. */
    protected void stopServerForNow() {
        // The port is taken from the URL; e.g. a URL ending in ":5123/" gives 5123. The port must
        // be followed by a slash.
        stoppedPort = Integer.parseInt(server.getUrl().replaceAll(".*:(\\d+)/", "$1"));
        server.stop();
    }

    protected void startServerAgain() throws Exception {
        // Same port as before, so the URL already in the property still points at it.
        server = new TravelServer(stoppedPort);
        server.start();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 1000 rounds with a 10 ms sleep each, plus the looper work, make about ten seconds.
        for (int i = 0; i < 1000; i++) {
            // Runs pending main-thread work first, so callbacks posted from network threads land
            // before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Builds the activity that the given one started last. */
    public static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        // Takes the intent off the queue, so each call gets the next activity started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T hostedFragment(Activity from, Class<T> type) {
        GSGenericFragmentActivity activity = startedActivity(from, GSGenericFragmentActivity.class);
        // Lets the pending fragment work run before the fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (T) activity.getFragment();
    }

    /** Taps the view a second later, so the double-click guard lets it through. */
    public static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    /** The row of the list whose first text starts with the name. */
    public static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<String> texts = visibleTexts(list.getChildAt(i));
            // Rows without visible text are skipped.
            if (!texts.isEmpty() && texts.get(0).startsWith(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    /** The first text of each visible row of the list, headers and footers left out. */
    public static ArrayList<String> names(ListView list) {
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i shows list position first visible + i; headers and footers fall outside
            // [headers, count - footers).
            int position = list.getFirstVisiblePosition() + i;
            if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()) {
                // Each item row must have a visible text, or get(0) throws.
                names.add(visibleTexts(list.getChildAt(i)).get(0));
            }
        }
        return names;
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static ArrayList<String> visibleTexts(View view) {
        ArrayList<String> texts = new ArrayList<String>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, ArrayList<String> texts) {
        // Hidden views are left out with all their children, GONE and INVISIBLE alike.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. Parents come before their children, so texts follow layout
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
