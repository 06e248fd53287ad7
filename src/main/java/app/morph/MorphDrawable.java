/*
 * Draws a stroked path whose cubic curves morph from start shapes to end shapes as progress goes
 * from 0 to 1, and can spin the canvas half a turn while doing so. Subclasses register curve pairs
 * with addShape. draw interpolates every pair into a reused curve, appends each to one Path and
 * strokes it around the bounds' center. Color, stroke width, intrinsic size and spin come from the
 * theme style, and a tint list and mode become a PorterDuff color filter that is rebuilt on state
 * changes.
 */
package app.morph;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import geometry.CubicCurve;
import geometry.Point;
import geometry.Vector;

public abstract class MorphDrawable extends Drawable {
	protected final int size;
	protected float strokeWidth;
	protected float progress;
	protected boolean rotationEnabled;
	private final Paint paint;
	private final Path path;
	private ColorStateList tintList;
	private Mode tintMode;
	/**
	 * Parallel lists: index i in startShapes, endShapes and interpolatedShapes belongs to the same
	 * curve, and addShape is the only place that grows them, so their sizes stay equal.
	 */
	private final ArrayList startShapes;
	private final ArrayList endShapes;
	private final ArrayList interpolatedShapes;

	public MorphDrawable(Context context) {
		this(context, 0, DefaultStyle.style);
	}

	/**
	 * t is not clamped, so progress outside 0 to 1 extrapolates; for example a=0, b=10, t=1.5
	 * gives 15.
	 */
	private static float lerp(float a, float b, float t) {
		return a + (b - a) * t;
	}

	private static void interpolateShape(CubicCurve a, CubicCurve b, CubicCurve result, float t) {
		interpolatePoint(a.p0, b.p0, result.p0, t);
		interpolatePoint(a.p1, b.p1, result.p1, t);
		interpolatePoint(a.p2, b.p2, result.p2, t);
		interpolatePoint(a.p3, b.p3, result.p3, t);
	}

	private static void interpolatePoint(Point a, Point b, Point result, float t) {
		result.x = lerp(a.x, b.x, t);
		result.y = lerp(a.y, b.y, t);
	}

	/**
	 * Picks the tint color for the current state, or 0 when no state matches, and installs it as a
	 * color filter; with no tint list or no mode the filter is cleared.
	 */
	private void applyTintFilter() {
		if (tintList != null && tintMode != null) {
			int color = tintList.getColorForState(getState(), 0);
			setColorFilter(new PorterDuffColorFilter(color, tintMode));
		} else {
			setColorFilter(null);
		}

	}

	public MorphDrawable(Context context, int defaultStyleAttr, int defaultStyleRes) {
		// The null attribute set means values come only from the theme and the given default
		// style, and the indices follow the order of Styleable.drawableAttrs. Missing values fall
		// back to color 0, size 0, stroke width 0 and spin enabled.
		TypedArray a = context.getTheme().obtainStyledAttributes(null, Styleable.drawableAttrs, defaultStyleAttr, defaultStyleRes);
		this.paint = new Paint();
		this.path = new Path();
		this.tintMode = Mode.SRC_IN;
		this.startShapes = new ArrayList();
		this.endShapes = new ArrayList();
		this.interpolatedShapes = new ArrayList();
		this.paint.setAntiAlias(true);
		this.paint.setColor(a.getColor(Styleable.colorIndex, 0));
		this.size = a.getDimensionPixelSize(Styleable.sizeIndex, 0);
		this.strokeWidth = a.getDimension(Styleable.strokeWidthIndex, 0.0F);
		this.rotationEnabled = a.getBoolean(Styleable.rotateIndex, true);
		a.recycle();
		this.paint.setStyle(Style.STROKE);
		this.paint.setStrokeJoin(Join.MITER);
		this.paint.setStrokeCap(Cap.BUTT);
		this.paint.setStrokeWidth(this.strokeWidth);
		// tintList is still null here, so this clears any filter.
		this.applyTintFilter();
	}

	public void addShape(CubicCurve a, CubicCurve b) {
		CubicCurve aFixed;
		// When the first control segments of a and b are 90 degrees (pi/2) or more apart, a
		// reversed copy of a is stored as the start curve in place of a.
		if (Math.abs((new Vector(a.p0, a.p1)).angleTo(new Vector(b.p0, b.p1))) >= (1.5707963267948966D)) {
            aFixed = (new CubicCurve(a)).reversed();
        } else {
            aFixed = a;
        }

		this.startShapes.add(aFixed);
		this.endShapes.add(b);
		this.interpolatedShapes.add(new CubicCurve());
	}

	protected boolean shouldRotate() {
		return false;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = this.getBounds();
		boolean rotationReverse = this.shouldRotate();
		float fromDegrees = rotationReverse ? -180.0F : 0.0F;
		float toDegrees = !rotationReverse ? 180.0F : 0.0F;
		// With spin enabled and shouldRotate false, the angle runs from 0 to 180, so progress 0.25
		// gives 45. With shouldRotate true, it runs from -180 to 0 and is negated below, so
		// progress 0.25 gives -135, which becomes 135.
		float rotation = lerp(fromDegrees, toDegrees, this.progress);
		// rewind empties the reused path but keeps its storage, so no path is allocated per frame.
		this.path.rewind();

		for(int i = 0; i < this.interpolatedShapes.size(); ++i) {
			CubicCurve shapeInterpolated = (CubicCurve)this.interpolatedShapes.get(i);
			CubicCurve shapeFrom = (CubicCurve)this.startShapes.get(i);
			CubicCurve shapeTo = (CubicCurve)this.endShapes.get(i);
			interpolateShape(shapeFrom, shapeTo, (CubicCurve)this.interpolatedShapes.get(i), this.progress);
			shapeInterpolated.appendTo(this.path);
		}

		canvas.save();
		// Curve coordinates are relative to the bounds' center; save and restore keep this
		// translate and rotate out of later drawing on the same canvas.
		canvas.translate(bounds.centerX(), bounds.centerY());
		if (this.rotationEnabled) {
			canvas.rotate(rotation * (rotationReverse ? -1 : 1));
		} else if (rotationReverse) {
			canvas.rotate(180.0F);
		}

		canvas.drawPath(this.path, this.paint);
		canvas.restore();
	}

	@Override
	public int getAlpha() {
		return this.paint.getAlpha();
	}

	@Override
	public int getIntrinsicHeight() {
		return this.size;
	}

	@Override
	public int getIntrinsicWidth() {
		return this.size;
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public float getProgress() {
		return this.progress;
	}

	@Override
	public boolean isAutoMirrored() {
		return true;
	}

	@Override
	public boolean isStateful() {
		return this.tintList != null && this.tintList.isStateful();
	}

	/**
	 * Returning true reports a changed appearance, so the drawable is redrawn with the new tint
	 * color.
	 */
	@Override
	protected boolean onStateChange(int[] state) {
		this.applyTintFilter();
		return true;
	}

	@Override
	public void setAlpha(int alpha) {
		if (alpha != this.paint.getAlpha()) {
			this.paint.setAlpha(alpha);
			this.invalidateSelf();
		}

	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		this.paint.setColorFilter(cf);
		this.invalidateSelf();
	}

	public void setProgress(float progress) {
		if (this.progress != progress) {
			this.progress = progress;
			this.invalidateSelf();
		}

	}

	@Override
	public void setTintList(ColorStateList tint) {
		this.tintList = tint;
		this.applyTintFilter();
	}

	@Override
	public void setTintMode(Mode tintMode) {
		if (this.tintMode != tintMode) {
			this.tintMode = tintMode;
			this.applyTintFilter();
		}

	}
}
