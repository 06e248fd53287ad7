package geometry;

/**
 * A mutable 2-D point. MorphDrawable writes interpolated coordinates into it on every frame.
 */
public class Point {
	public float x;
	public float y;

	public Point() {
	}

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
