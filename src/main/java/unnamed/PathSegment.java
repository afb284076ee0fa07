/*
 * Holds a path command character with its numeric arguments, and converts an elliptical arc into
 * cubic Bezier curves appended to an android Path. The arc routine maps both endpoints into a
 * space where the ellipse becomes a unit circle and finds the circle's center there. It then fixes
 * the sweep direction and maps the center back. Finally it emits one cubic per sub-arc of at most
 * a quarter of pi. Radii that are too small to join the points are scaled up by a recursive call.
 */
package unnamed;

import android.graphics.Path;
import android.util.Log;

public final class PathSegment {
   /**
    * Command letter; not final, so it can be changed after construction.
    */
   public char type;
   public final float[] points;

   public PathSegment(char type, float[] points) {
      this.type = type;
      this.points = points;
   }

   /**
    * Copy constructor: points is built by AppState.copyArray from the other segment's array and
    * its length.
    */
   public PathSegment(PathSegment other) {
      this.type = other.type;
      float[] otherPoints = other.points;
      this.points = AppState.copyArray(otherPoints.length, otherPoints);
   }

   /**
    * Appends an elliptical arc from the start point to the end point to the path,
    * approximated by cubic Bezier segments.
    */
   public static void addArcAsCubics(Path path, float startX, float startY, float endX, float endY, float radiusX, float radiusY, float rotationDegrees, boolean largeArc, boolean sweep) {
      double rotation = Math.toRadians(rotationDegrees);
      double cosRotation = Math.cos(rotation);
      double sinRotation = Math.sin(rotation);
      double currentX = startX;
      double currentY = startY;
      double rx = radiusX;
      // Rotates each endpoint by minus the rotation and divides by the radii, so the ellipse
      // becomes a unit circle in this space.
      double x0 = (currentY * sinRotation + currentX * cosRotation) / rx;
      double ry = radiusY;
      double y0 = (currentY * cosRotation + -startX * sinRotation) / ry;
      double endYValue = endY;
      double x1 = (endYValue * sinRotation + endX * cosRotation) / rx;
      double y1 = (endYValue * cosRotation + -endX * sinRotation) / ry;
      double dx = x0 - x1;
      double dy = y0 - y1;
      double midX = (x0 + x1) / 2.0D;
      double midY = (y0 + y1) / 2.0D;
      double distanceSquared = dy * dy + dx * dx;
      // Equal endpoints give no unique circle, so only a warning is logged and nothing is added to
      // the path.
      if(distanceSquared == 0.0D) {
         Log.w("PathParser", " Points are coincident");
      } else {
         // For a unit circle the center lies sqrt(1 - d²/4) from the chord midpoint; factor times
         // (dx, dy) has exactly that length. The value is negative when the points are more than a
         // diameter apart (d² > 4).
         double discriminant = 1.0D / distanceSquared - 0.25D;
         if(discriminant < 0.0D) {
            Log.w("PathParser", "Points are too far apart " + distanceSquared);
            // Enlarges both radii to just over half the distance, then retries: for d² = 9 the
            // scale is about 1.5000075, so the new d² is about 3.99996, which is below 4.
            float scale = (float)(Math.sqrt(distanceSquared) / 1.99999D);
            addArcAsCubics(path, startX, startY, endX, endY, radiusX * scale, scale * radiusY, rotationDegrees, largeArc, sweep);
         } else {
            double factor = Math.sqrt(discriminant);
            double offsetX = factor * dx;
            double offsetY = factor * dy;
            double centerX;
            double centerY;
            // Of the two possible centers, the one used depends on whether the largeArc and sweep
            // flags agree.
            if(largeArc == sweep) {
               centerX = midX - offsetY;
               centerY = midY + offsetX;
            } else {
               centerX = midX + offsetY;
               centerY = midY - offsetX;
            }

            double startAngle = Math.atan2(y0 - centerY, x0 - centerX);
            double sweepAngle = Math.atan2(y1 - centerY, x1 - centerX) - startAngle;
            // Adjusts the atan2 difference by a full turn when its sign disagrees with the sweep
            // flag, so positive means one direction and negative the other.
            if(sweep != sweepAngle >= 0.0D) {
               if(sweepAngle > 0.0D) {
                  sweepAngle -= 6.283185307179586D;
               } else {
                  sweepAngle += 6.283185307179586D;
               }
            }

            // Takes the center back to path coordinates by scaling with the radii, then rotating
            // by the rotation angle.
            double scaledCenterX = centerX * rx;
            double scaledCenterY = centerY * ry;
            double cx = scaledCenterX * cosRotation - scaledCenterY * sinRotation;
            double cy = scaledCenterY * cosRotation + scaledCenterX * sinRotation;
            // Splits the arc into pieces of at most a quarter of pi each, for example a sweep of
            // pi gives 4 segments. A zero sweep gives 0 segments and the loop adds nothing.
            int segments = (int)Math.ceil(Math.abs(sweepAngle * 4.0D / 3.141592653589793D));
            double cosTheta = Math.cos(rotation);
            double sinTheta = Math.sin(rotation);
            double cosStart = Math.cos(startAngle);
            double sinStart = Math.sin(startAngle);
            double negRx = -rx;
            double negRxCos = negRx * cosTheta;
            double rySin = ry * sinTheta;
            // Tangent of the rotated ellipse at the start angle; it sets the first control point
            // of each cubic.
            double derivX = negRxCos * sinStart - rySin * cosStart;
            double negRxSin = negRx * sinTheta;
            double ryCos = ry * cosTheta;
            double segmentAngle = sweepAngle / segments;
            double derivY = cosStart * ryCos + sinStart * negRxSin;

            for(int segment = 0; segment < segments; ++segment) {
               double angle = startAngle + segmentAngle;
               double sinAngle = Math.sin(angle);
               double cosAngle = Math.cos(angle);
               double pointX = rx * cosTheta * cosAngle + cx - rySin * sinAngle;
               double pointY = ryCos * sinAngle + (rx * sinTheta * cosAngle + cy);
               double nextDerivX = negRxCos * sinAngle - rySin * cosAngle;
               double nextDerivY = cosAngle * ryCos + sinAngle * negRxSin;
               double delta = angle - startAngle;
               double tan = Math.tan(delta / 2.0D);
               double sinDelta = Math.sin(delta);
               // Standard tangent length for approximating an arc of angle delta with one cubic:
               // sin(delta)·(sqrt(4 + 3·tan²(delta/2)) − 1)/3.
               double alpha = (Math.sqrt(tan * 3.0D * tan + 4.0D) - 1.0D) * sinDelta / 3.0D;
               path.rLineTo(0.0F, 0.0F);
               // Control points lie along the start tangent and back along the end tangent, both
               // scaled by alpha.
               path.cubicTo((float)(derivX * alpha + currentX), (float)(derivY * alpha + currentY), (float)(pointX - alpha * nextDerivX),
                     (float)(pointY - alpha * nextDerivY), (float)pointX, (float)pointY);
               // The end point, angle and tangent of this piece become the start of the next one.
               currentY = pointY;
               startAngle = angle;
               derivY = nextDerivY;
               currentX = pointX;
               derivX = nextDerivX;
            }

         }
      }
   }
}
