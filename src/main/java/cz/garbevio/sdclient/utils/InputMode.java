/*
 * Two values for the kind of input that InputModeTracker last saw.
 */
package cz.garbevio.sdclient.utils;

public enum InputMode { TOUCH, KEYBOARD }
