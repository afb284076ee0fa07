/*
 * Enumerates four line positions: top, bottom, left and right.
 */
package cz.garbevio.sdclient.models;

public enum TypLine {
    TopLine,BottomLine, LeftLine,RightLine;
}
