/*
 * Keeps one static SDServerService that set replaces and get returns; ServerVerze reports -1 while
 * none is set.
 */
package cz.garbevio.sdclient;

public class SDServerServiceHolder {
    private static SDServerService instance;

    public static void set (SDServerService instance)
    {
        SDServerServiceHolder.instance = instance;
    }

    public static SDServerService get ()
    {
        return instance;
    }

    public static int ServerVerze () {
        return instance == null ? -1 : instance.getServerVerze() ;
    }
}
