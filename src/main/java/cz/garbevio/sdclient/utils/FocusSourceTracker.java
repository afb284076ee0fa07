/*
 * Keeps one static record of the latest focus cause, which starts as PROGRAMMATIC. onTouch, onKey
 * and programatic overwrite it. consume returns it and resets it, so each recorded touch or key is
 * reported to only one reader.
 */
package cz.garbevio.sdclient.utils;

public class FocusSourceTracker {
    private static FocusSource lastSource = FocusSource.PROGRAMMATIC;
    public static void onTouch()     { lastSource = FocusSource.TOUCH; }
    public static void onKey()       { lastSource = FocusSource.KEYBOARD; }
    public static void programatic() { lastSource = FocusSource.PROGRAMMATIC; }
    public static FocusSource consume() {
        FocusSource s = lastSource;
        // Resetting here means a second consume with no new input in between returns PROGRAMMATIC.
        lastSource = FocusSource.PROGRAMMATIC;
        return s;
    }

}
