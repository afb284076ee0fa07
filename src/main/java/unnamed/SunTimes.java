/*
 * Approximates sunrise and sunset for a position and instant using trigonometric series. Each
 * computeTimes call overwrites the three public fields, so read them right after calling.
 */
package unnamed;

public final class SunTimes {

    public boolean daylight;
    public long sunrise;
    public long sunset;
    public static SunTimes instance;

    public SunTimes() {
    }

    // Computes sunrise and sunset (epoch millis) for the given latitude, longitude and time
    public final void computeTimes(double lat, double lng, long date) {
        // The instant becomes fractional days from a fixed epoch constant; results go back to
        // epoch milliseconds through the same constant and the 8.64E7 factor.
        float daysSinceJ2000 = (date - 946728000000L) / 8.64E7f;
        float day = 0.01720197f * daysSinceJ2000 + 6.24006f;
        double meanAnomaly = day;
        double trueAnomaly = Math.sin(meanAnomaly) * 0.03341960161924362d + meanAnomaly;
        double trueAnomaly2 = Math.sin(2.0f * day) * 3.4906598739326E-4d + trueAnomaly;
        double eclipticLongitude = Math.sin(day * 3.0f) * 5.236000106378924E-6d + trueAnomaly2 + 1.796593063d + 3.141592653589793d;
        double n = -lng / 360.0d;
        double approxNoon = Math.round(daysSinceJ2000 - 9.0E-4f - n) + 9.0E-4f + n;
        double noon1 = Math.sin(meanAnomaly) * 0.0053d + approxNoon;
        double noon = Math.sin(2.0d * eclipticLongitude) * -0.0069d + noon1;
        double sDec = Math.asin(Math.sin(eclipticLongitude) * 0.3979486262630266d);
        double latRad = lat * 0.01745329238474369d;
        double sinLat = Math.sin(latRad);
        double numerator = -0.10452846616578243d - Math.sin(sDec) * sinLat;
        double cosLat = Math.cos(latRad);
        double cosHa = numerator / (Math.cos(sDec) * cosLat);
        // A cosine at or above 1, or at or below -1, means no horizon crossing that day; both
        // times become -1 and only the flag differs.
        if (cosHa >= 1.0d) {
            this.daylight = true;
            this.sunrise = -1L;
            this.sunset = -1L;
        } else if (cosHa <= -1.0d) {
            this.daylight = false;
            this.sunrise = -1L;
            this.sunset = -1L;
        } else {
            // acos divided by 2π is the fraction of a day between noon and each crossing, so
            // sunrise and sunset lie symmetrically around noon.
            double h0 = (float) (Math.acos(cosHa) / 6.283185307179586d);
            this.sunset = Math.round((noon + h0) * 8.64E7d) + 946728000000L;
            this.sunrise = Math.round((noon - h0) * 8.64E7d) + 946728000000L;
            // The flag is true when date falls outside the span from sunrise to sunset. For
            // example, with sunrise 06:00 and sunset 18:00 it is false at 12:00 and true at 20:00.
            if (this.sunrise >= date || this.sunset <= date) {
                this.daylight = true;
            } else {
                this.daylight = false;
            }
        }
    }
}
