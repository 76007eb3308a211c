/*
 * Runs one module call end to end inside a Robolectric test. It starts a local TravelServer,
 * publishes its URL as a system property, registers the bus object and calls Bus.callData from a
 * bare host activity. If that call started an activity, the activity is built from the recorded
 * intent, the main looper is drained, and its class, fragment and visible texts are printed.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import ctrip.android.destination.schedule.DestinationScheduleBusObject;
import ctrip.android.destination.schedule.ServerTestSupport;
import ctrip.android.destination.sender.destination.core.BaseSender;
import ctrip.android.destination.view.common.GSGenericFragmentActivity;
import ctrip.business.bus.Bus;
import standin.TravelServer;

/**
 * The host's part, and no more: starts the stand-in travel server, registers the module's bus
 * object and calls doDataJob through the bus from a plain host activity, then prints the screen that
 * opened with its visible texts. Run it with
 * mvn -q test -Dtest=HostExample -Daction=destinationschedule/ScheduleDemandFragment -Dparams="..."
 * where params are separated by ';': {key=value,...} is a Bundle (whole numbers as int), a whole
 * number is an Integer, anything else a String.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        TravelServer server = new TravelServer(0);
        server.start();
        // Set after start() and before the bus call, so the address is in place before the module
        // runs.
        System.setProperty(BaseSender.SERVER_URL_PROPERTY, server.getUrl());
        Bus.register(new DestinationScheduleBusObject("destinationschedule"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        Bus.callData(host, System.getProperty("action", "destinationschedule/ScheduleDemandFragment"), params(System.getProperty("params", "")));

        // Robolectric records the activities the host was asked to start. Null here means the
        // action opened no screen, and the server is stopped on this path too.
        Intent intent = shadowOf(host).getNextStartedActivity();
        if (intent == null) {
            System.out.println("No screen opened.");
            server.stop();
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idles the main looper 200 times with a 10 ms sleep each time, at least 2 seconds in all,
        // so work posted from other threads while the screen loads can run before the texts are
        // read.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String name = screen.getSimpleName();
        if (activity instanceof GSGenericFragmentActivity) {
            Fragment fragment = ((GSGenericFragmentActivity) activity).getFragment();
            name += " hosting " + fragment.getClass().getSimpleName();
        }
        System.out.println("Screen: " + name);
        System.out.println("Texts: " + ServerTestSupport.visibleTexts(activity.getWindow().getDecorView()));
        server.stop();
    }

    /**
     * Splits on ';' and trims each part: "{id=5,name=Tokyo};3;hi" gives a Bundle with int id 5 and
     * String name, then the Integer 3, then the String "hi". Empty parts are dropped, so "" gives
     * no arguments, and a whole number beyond int range makes parseInt throw.
     */
    private static Object[] params(String text) {
        ArrayList<Object> params = new ArrayList<Object>();
        for (String param : text.split(";")) {
            param = param.trim();
            if (param.startsWith("{") && param.endsWith("}")) {
                Bundle bundle = new Bundle();
                for (String pair : param.substring(1, param.length() - 1).split(",")) {
                    // Limit 2 keeps any later '=' in the value, so a=b=c gives key a and value
                    // "b=c". A pair with no '=' is skipped, and values are not trimmed, so " 5"
                    // stays a String.
                    String[] keyValue = pair.split("=", 2);
                    if (keyValue.length == 2) {
                        if (keyValue[1].matches("-?\\d+")) {
                            bundle.putInt(keyValue[0].trim(), Integer.parseInt(keyValue[1]));
                        } else {
                            bundle.putString(keyValue[0].trim(), keyValue[1]);
                        }
                    }
                }
                params.add(bundle);
            } else if (param.matches("-?\\d+")) {
                params.add(Integer.parseInt(param));
            } else if (!param.isEmpty()) {
                params.add(param);
            }
        }
        return params.toArray();
    }
}
