/*
 * Keeps one schedule sender and one map sender, created when the class loads; the senders keep no
 * fields, so every caller shares them.
 */
package ctrip.android.destination.sender.destination.inter;

/**
 * Hands out the destination module's service senders.
 */
public class ModuleManager {

    private static final ScheduleSender scheduleSender = new ScheduleSender();
    private static final MapSender mapSender = new MapSender();

    public static ScheduleSender getScheduleSender() {
        return scheduleSender;
    }

    public static MapSender getMapSender() {
        return mapSender;
    }
}
