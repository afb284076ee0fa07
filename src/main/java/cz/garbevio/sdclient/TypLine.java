/*
 * The edges that a line control can draw.
 */
package cz.garbevio.sdclient;

enum TypLine {
    TopLine, BottomLine, LeftLine, RightLine
}
