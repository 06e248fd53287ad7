package geometry;

import android.graphics.Path;

/**
 * A cubic Bezier curve from p0 to p3 with the control points p1 and p2. The points are mutable,
 * so MorphDrawable can interpolate into a curve without allocating.
 */
public class CubicCurve {
	public Point p0;
	public Point p1;
	public Point p2;
	public Point p3;

	/**
	 * All four points at the origin.
	 */
	public CubicCurve() {
		this(new Point(), new Point(), new Point(), new Point());
	}

	public CubicCurve(Point p0, Point p1, Point p2, Point p3) {
		this.p0 = p0;
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
	}

	/**
	 * A deep copy: the new curve has its own points.
	 */
	public CubicCurve(CubicCurve other) {
		this(new Point(other.p0.x, other.p0.y), new Point(other.p1.x, other.p1.y),
				new Point(other.p2.x, other.p2.y), new Point(other.p3.x, other.p3.y));
	}

	/**
	 * Reverses the direction of this curve in place (p3, p2, p1, p0) and returns it.
	 */
	public CubicCurve reversed() {
		Point first = this.p0;
		Point second = this.p1;
		this.p0 = this.p3;
		this.p1 = this.p2;
		this.p2 = second;
		this.p3 = first;
		return this;
	}

	public void appendTo(Path path) {
		path.moveTo(this.p0.x, this.p0.y);
		path.cubicTo(this.p1.x, this.p1.y, this.p2.x, this.p2.y, this.p3.x, this.p3.y);
	}
}
