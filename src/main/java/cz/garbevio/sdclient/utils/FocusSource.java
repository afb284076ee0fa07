/*
 * Three values for what caused a focus change, read and reset by FocusSourceTracker.
 */
package cz.garbevio.sdclient.utils;

public enum FocusSource { TOUCH, KEYBOARD, PROGRAMMATIC }
