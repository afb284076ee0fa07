/*
 * Draws a horizontally centered shape: updatePath traces two quadratic curves from getStartY to a
 * tip at 0.18 of the size plus padding and back, bowed left then right by controlOffset around
 * control points at 0.34, and sets the paint color; drawIcon then draws that path.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;

public final class ArrowIconDrawable extends BaseIconDrawable {

	public final Path path;

	public ArrowIconDrawable(Context context) {
		super(context);
		path = new Path();
		setIconSize(density * 16.0f);
	}

	@Override
	public final void drawIcon(Canvas canvas) {
		canvas.drawPath(path, paint);

	}

	@Override
	public final float getTopY() {
		return (getSize() * 0.18f) + this.host.getPadding();

	}

	@Override
	public final void updatePath() {
		path.reset();
		path.moveTo(getCenterX(), getStartY());
		path.quadTo(getCenterX() - controlOffset, (getSize() * 0.34f) + this.host.getPadding(), getCenterX(), (getSize() * 0.18f) + this.host.getPadding());
		path.quadTo(getCenterX() + controlOffset, (getSize() * 0.34f) + this.host.getPadding(), getCenterX(), getStartY());
		paint.setColor(color);
	}

}
