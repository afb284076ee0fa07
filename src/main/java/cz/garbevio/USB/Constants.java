package cz.garbevio.USB;

public class Constants {
    public static final String APPLICATION_ID = "cz.garbevio.sdclient";
    /**
     * intent action name, requesting USB permission grant
     */
    public static final String INTENT_ACTION_GRANT_USB = APPLICATION_ID + ".GRANT_USB";
    /**
     * class name of the main activity
     */
    public static final String INTENT_CLASS_MAIN_ACTIVITY = "cz.garbevio.sdclient.MainActivity";
    /**
     * intent action name, requesting usb disconnect
     */
    public static final String INTENT_ACTION_DISCONNECT = APPLICATION_ID + ".Disconnect";

    /**
     * Derived from APPLICATION_ID, so changing that id also changes this channel id.
     */
    public static final String NOTIFICATION_CHANNEL = APPLICATION_ID + ".Channel";

    public static final int NOTIFY_MANAGER_START_FOREGROUND_SERVICE = 1001;


    /**
     * Holds constants only; the private constructor prevents instantiation.
     */
    private Constants() {
    }
}
