/*
 * Edge and shape choices for a bevel control.
 */
package cz.garbevio.sdclient;

enum TypBevel {
    TopLine, BottomLine, LeftLine, RightLine, Box, Frame
}
