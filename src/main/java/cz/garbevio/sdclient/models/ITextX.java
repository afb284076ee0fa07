/*
 * Gives uniform access to the TTxtParam that each implementing control builds.
 */
package cz.garbevio.sdclient.models;

public interface ITextX {
    TTxtParam getTextX();
}
