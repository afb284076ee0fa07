package unnamed;

public abstract class Geometry {
    public static final float PI;
    public static final long ZERO;
    public static final float TAU;

    /**
     * Angle of the vector (f, f2) in [0, TAU). For example, (0, -1) gives -PI/2 from atan2, which
     * maps to 3PI/2.
     */
    public static final float angleOf(float f, float f2) {
        float atan2 = (float) Math.atan2(f2, f);
        float f3 = TAU;
        return (atan2 + f3) % f3;
    }

    // unit vector at angle f2, scaled by f and offset by ZERO
    public static long fromPolar(float f, float f2) {
        double d = f2;
        return AppState.addVectors(AppState.scaleVector(Vectors.pack((float) Math.cos(d), (float) Math.sin(d)), f), ZERO);
    }

    /**
     * A zero-length vector is logged and returns 0L instead of dividing by zero.
     */
    public static final long normalize(float f, float f2) {
        float length = (float) Math.sqrt(f2 * f2 + f * f);
        if (length > 0.0f) {
            return Vectors.pack(f / length, f2 / length);
        }
        Logger2.error("Required distance greater than zero");
        return 0L;
    }

    /**
     * Java % keeps the sign of f. For a positive f2 the second step maps the result into [0, f2);
     * for example, wrap(-1, 360) = 359.
     */
    public static final float wrap(float f, float f2) {
        f %= f2;
        return (f + f2) % f2;
    }

    static {
        ZERO = Vectors.pack(0.0f, 0.0f);
        PI = 3.1415927f;
        TAU = 6.2831855f;
    }

    /**
     * Returns f at f3 = 0 and f2 at f3 = 1; f3 is not clamped.
     */
    public static final float lerp(float f, float f2, float f3) {
        return ((1.0f - f3) * f) + (f3 * f2);
    }
}
