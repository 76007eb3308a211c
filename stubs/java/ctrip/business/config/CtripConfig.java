/*
 * Stand-in for the host's build configuration: which server environment the app talks to. The
 * stand-in is a release build.
 */
package ctrip.business.config;

public class CtripConfig {

    public enum Env { FAT, UAT, PRD }

    public static Env getEnv() {
        return Env.PRD;
    }
}
