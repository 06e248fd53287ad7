package geometry;

/**
 * The 2-D vector from one point to another, as MorphDrawable uses it to compare the starting
 * tangents of two curves.
 */
public class Vector {
	private final float x;
	private final float y;

	public Vector(Point from, Point to) {
		this.x = to.x - from.x;
		this.y = to.y - from.y;
	}

	/**
	 * Signed angle in radians (-PI to PI) that turns this vector onto other.
	 */
	public double angleTo(Vector other) {
		double cross = this.x * other.y - this.y * other.x;
		double dot = this.x * other.x + this.y * other.y;
		return Math.atan2(cross, dot);
	}
}
