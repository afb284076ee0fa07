/*
 * Lists the shapes a bevel control can draw: single edge lines, a box or a frame.
 */
package cz.garbevio.sdclient.models;

public enum TypBevel {
    TopLine,
    BottomLine,
    LeftLine,
    RightLine,
    Box,
    Frame
}
