package drawable;

import android.content.Context;

import app.morph.MorphDrawable;
import geometry.CubicCurve;
import geometry.Point;

/**
 * The toolbar's navigation icon: three bars (menu) at progress 0 that morph into a back arrow at
 * progress 1. MainFragment shows it with the open-navigation and up descriptions, and
 * CircularRevealMenu's close button morphs it along with the reveal.
 */
public class MenuArrowDrawable extends MorphDrawable {

	public MenuArrowDrawable(Context context) {
		super(context);
		// Coordinates in a 24-unit box centred on 0, scaled to the icon size.
		float u = this.size / 24f;
		// The 180 degree spin turns the end shape round, so with rotation on it points right.
		float d = this.rotationEnabled ? u : -u;
		addShape(line(-9 * u, -6 * u, 9 * u, -6 * u), line(d, -7 * u, 8 * d, 0));
		addShape(line(-9 * u, 0, 9 * u, 0), line(-8 * d, 0, 8 * d, 0));
		addShape(line(-9 * u, 6 * u, 9 * u, 6 * u), line(d, 7 * u, 8 * d, 0));
	}

	/**
	 * A straight line as a cubic curve, with its control points at one and two thirds.
	 */
	private static CubicCurve line(float x0, float y0, float x1, float y1) {
		float dx = (x1 - x0) / 3f;
		float dy = (y1 - y0) / 3f;
		return new CubicCurve(new Point(x0, y0), new Point(x0 + dx, y0 + dy),
				new Point(x0 + 2 * dx, y0 + 2 * dy), new Point(x1, y1));
	}
}
