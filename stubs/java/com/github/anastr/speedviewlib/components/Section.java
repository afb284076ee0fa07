// Small stand-in for the SpeedView library (com.github.anastr.speedviewlib), written from this app's callers.
package com.github.anastr.speedviewlib.components;

/** A coloured stretch of the gauge, from one speed to another. */
public class Section {
    private final float startSpeed;
    private final float endSpeed;
    private final int color;

    public Section(float startSpeed, float endSpeed, int color) {
        this.startSpeed = startSpeed;
        this.endSpeed = endSpeed;
        this.color = color;
    }

    public float getStartSpeed() { return startSpeed; }

    public float getEndSpeed() { return endSpeed; }

    public int getColor() { return color; }
}
