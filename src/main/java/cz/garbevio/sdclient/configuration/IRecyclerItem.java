package cz.garbevio.sdclient.configuration;

/**
 * Interface pro recyclerview
 */
public interface IRecyclerItem {

    /**
     * Minimal list item contract: a numeric ID and a display name.
     */
    int getID();
    String getName();
}
