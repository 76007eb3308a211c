/*
 * Stand-in for the host app's sign-in state: nobody is signed in unless a caller (a test) says so.
 */
package ctrip.android.activity.manager;

public class CtripLoginManager {

    private static boolean memberLogin;

    public static boolean isMemberLogin() {
        return memberLogin;
    }

    public static void setMemberLogin(boolean login) {
        memberLogin = login;
    }
}
