/*
 * Holds the last input kind in static state, starting as TOUCH. get reads it without resetting it.
 */
package cz.garbevio.sdclient.utils;

public class InputModeTracker {
    private static InputMode lastMode = InputMode.TOUCH;
    public static void onTouch() { lastMode = InputMode.TOUCH; }
    public static void onKey()   { lastMode = InputMode.KEYBOARD; }
    public static InputMode get()   { return lastMode; }
}
