package ctrip.android.destination.sender.destination.inter;

/**
 * Hands out the destination module's service senders.
 */
public class ModuleManager {

    private static final ScheduleSender scheduleSender = new ScheduleSender();

    public static ScheduleSender getScheduleSender() {
        return scheduleSender;
    }
}
