/*
 * Lists the vertical positions content can take within its area: top, center or bottom.
 */
package cz.garbevio.sdclient.models;

public enum VerticalAlignment {
    Top,
    Center,
    Bottom,
}
