package unnamed;

public abstract class Geometry {
    public static final float PI;
    public static final long ZERO;
    public static final float TAU;

    /**
     * Angle of the vector (x, y) in [0, TAU). For example, (0, -1) gives -PI/2 from atan2, which
     * maps to 3PI/2.
     */
    public static final float angleOf(float x, float y) {
        float atan2 = (float) Math.atan2(y, x);
        return (atan2 + TAU) % TAU;
    }

    // unit vector at angle, scaled by radius and offset by ZERO
    public static long fromPolar(float radius, float angle) {
        return AppState.addVectors(AppState.scaleVector(Vectors.pack((float) Math.cos(angle), (float) Math.sin(angle)), radius), ZERO);
    }

    /**
     * A zero-length vector is logged and returns 0L instead of dividing by zero.
     */
    public static final long normalize(float x, float y) {
        float length = (float) Math.sqrt(y * y + x * x);
        if (length > 0.0f) {
            return Vectors.pack(x / length, y / length);
        }
        Logger2.error("Required distance greater than zero");
        return 0L;
    }

    /**
     * Java % keeps the sign of value. For a positive period the second step maps the result into
     * [0, period); for example, wrap(-1, 360) = 359.
     */
    public static final float wrap(float value, float period) {
        value %= period;
        return (value + period) % period;
    }

    static {
        ZERO = Vectors.pack(0.0f, 0.0f);
        PI = 3.1415927f;
        TAU = 6.2831855f;
    }

    /**
     * Returns start at fraction = 0 and end at fraction = 1; fraction is not clamped.
     */
    public static final float lerp(float start, float end, float fraction) {
        return ((1.0f - fraction) * start) + (fraction * end);
    }
}
