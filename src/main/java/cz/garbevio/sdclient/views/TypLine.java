/*
 * Picks the edge along which RectSideView draws its line.
 */
package cz.garbevio.sdclient.views;

public enum TypLine {
    TopLine,
    BottomLine,
    LeftLine,
    RightLine,
}
