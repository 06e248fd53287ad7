/*
 * Describes a rectangle's outline as four corners and four edges: each corner holds a treatment
 * (its shape) and a size, and each edge holds an edge treatment. Values enter through the nested
 * Builder, either set directly or read from theme attributes by the static builderFrom methods.
 * build() copies the builder's twelve references into a model that exposes them publicly only
 * through getters. To change a model, toBuilder copies it back into a builder, which is altered
 * and built again, so the withX and transformCornerSizes methods return new models that share
 * untouched treatment and size objects with the old one.
 */
package shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.google.android.material.R;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.MaterialShapeUtils;
import com.google.android.material.shape.RelativeCornerSize;
import com.google.android.material.shape.RoundedCornerTreatment;

public class ShapeAppearanceModel {
    /**
     * Shared relative size of 0.5, a fraction rather than pixels; being one instance, every model
     * that uses it holds the same object.
     */
    public static final CornerSize halfCornerSize = new RelativeCornerSize(0.5f);
    /**
     * Package-private per-corner and per-edge state, read by the getters and copied by
     * Builder(ShapeAppearanceModel); code in this package can also reach these fields directly.
     */
    CornerTreatment bottomLeftCorner;
    EdgeTreatment bottomLeftEdge;
    CornerSize bottomLeftCornerSize;
    EdgeTreatment bottomRightEdge;
    CornerSize bottomRightCornerSize;
    CornerTreatment bottomRightCorner;
    CornerTreatment topLeftCorner;
    EdgeTreatment topLeftEdge;
    CornerSize topLeftCornerSize;
    CornerSize topRightCornerSize;
    CornerTreatment topRightCorner;
    EdgeTreatment topRightEdge;

    /**
     * Maps one corner size to another; transformCornerSizes calls it once for each of the four
     * corners.
     */
    public interface CornerSizeUnaryOperator {
        CornerSize apply(CornerSize cornerSize);
    }

    /**
     * Mutable staging area for the twelve corner and edge values. Each setter returns the builder
     * itself so calls chain, and a later setter overwrites an earlier one for the same corner.
     */
    public static final class Builder {
        private CornerTreatment bottomLeftCorner;
        private EdgeTreatment bottomLeftEdge;
        private CornerSize bottomLeftCornerSize;
        private EdgeTreatment bottomRightEdge;
        private CornerSize bottomRightCornerSize;
        private CornerTreatment bottomRightCorner;
        private CornerTreatment topLeftCorner;
        private EdgeTreatment topLeftEdge;
        private CornerSize topLeftCornerSize;
        private CornerSize topRightCornerSize;
        private CornerTreatment topRightCorner;
        private EdgeTreatment topRightEdge;

        /**
         * Starts every corner with the default corner treatment and an absolute size of 0, and
         * every edge with the default edge treatment, the same values the model's no-argument
         * constructor uses.
         */
        public Builder() {
            this.topLeftCorner = MaterialShapeUtils.createDefaultCornerTreatment();
            this.topRightCorner = MaterialShapeUtils.createDefaultCornerTreatment();
            this.bottomRightCorner = MaterialShapeUtils.createDefaultCornerTreatment();
            this.bottomLeftCorner = MaterialShapeUtils.createDefaultCornerTreatment();
            this.topLeftCornerSize = new AbsoluteCornerSize(0.0f);
            this.topRightCornerSize = new AbsoluteCornerSize(0.0f);
            this.bottomRightCornerSize = new AbsoluteCornerSize(0.0f);
            this.bottomLeftCornerSize = new AbsoluteCornerSize(0.0f);
            this.topLeftEdge = MaterialShapeUtils.createDefaultEdgeTreatment();
            this.topRightEdge = MaterialShapeUtils.createDefaultEdgeTreatment();
            this.bottomRightEdge = MaterialShapeUtils.createDefaultEdgeTreatment();
            this.bottomLeftEdge = MaterialShapeUtils.createDefaultEdgeTreatment();
        }

        // Returns -1 when the treatment carries no size of its own.
        private static float getCornerTreatmentSize(CornerTreatment cornerTreatment) {
            // Only these two treatment types expose a stored size: the rounded one reports its
            // radius and the cut one its cut length.
            if (cornerTreatment instanceof RoundedCornerTreatment) {
                return ((RoundedCornerTreatment) cornerTreatment).radius;
            }
            if (cornerTreatment instanceof CutCornerTreatment) {
                return ((CutCornerTreatment) cornerTreatment).size;
            }
            return -1.0f;
        }

        /**
         * Wrapping the number in an AbsoluteCornerSize makes the corner keep that value whatever
         * bounds it is later resolved against.
         */
        public Builder setTopLeftCornerSize(float cornerSize) {
            this.topLeftCornerSize = new AbsoluteCornerSize(cornerSize);
            return this;
        }

        public Builder setTopLeftCornerSize(CornerSize cornerSize) {
            this.topLeftCornerSize = cornerSize;
            return this;
        }

        /**
         * Order matters here: the treatment is set first and may already assign a size taken from
         * the treatment, then the explicit cornerSize overwrites it, so the passed size always
         * wins.
         */
        public Builder setTopRightCorner(int cornerFamily, CornerSize cornerSize) {
            return setTopRightCorner(MaterialShapeUtils.createCornerTreatment(cornerFamily)).setTopRightCornerSize(cornerSize);
        }

        /**
         * Besides storing the treatment, this copies any size the treatment carries into the
         * corner size. For example, a rounded treatment with radius 8 leaves topRightCornerSize as
         * an absolute 8, while a treatment reporting -1 leaves the current size untouched.
         */
        public Builder setTopRightCorner(CornerTreatment cornerTreatment) {
            this.topRightCorner = cornerTreatment;
            float cornerTreatmentSize = getCornerTreatmentSize(cornerTreatment);
            if (cornerTreatmentSize == -1.0f) {
                return this;
            }
            return setTopRightCornerSize(cornerTreatmentSize);
        }

        public Builder setTopRightCornerSize(float cornerSize) {
            this.topRightCornerSize = new AbsoluteCornerSize(cornerSize);
            return this;
        }

        public Builder setTopRightCornerSize(CornerSize cornerSize) {
            this.topRightCornerSize = cornerSize;
            return this;
        }

        /**
         * Seeds the builder with the model's references, not copies, so the builder and the source
         * model share treatment and size objects; reassigning builder fields afterwards never
         * changes the source model.
         */
        public Builder(ShapeAppearanceModel shapeAppearanceModel) {
            this.topLeftCorner = shapeAppearanceModel.topLeftCorner;
            this.topRightCorner = shapeAppearanceModel.topRightCorner;
            this.bottomRightCorner = shapeAppearanceModel.bottomRightCorner;
            this.bottomLeftCorner = shapeAppearanceModel.bottomLeftCorner;
            this.topLeftCornerSize = shapeAppearanceModel.topLeftCornerSize;
            this.topRightCornerSize = shapeAppearanceModel.topRightCornerSize;
            this.bottomRightCornerSize = shapeAppearanceModel.bottomRightCornerSize;
            this.bottomLeftCornerSize = shapeAppearanceModel.bottomLeftCornerSize;
            this.topLeftEdge = shapeAppearanceModel.topLeftEdge;
            this.topRightEdge = shapeAppearanceModel.topRightEdge;
            this.bottomRightEdge = shapeAppearanceModel.bottomRightEdge;
            this.bottomLeftEdge = shapeAppearanceModel.bottomLeftEdge;
        }

        /**
         * Snapshots the current values into a new model; the builder stays usable, and later
         * setter calls do not affect models already built.
         */
        public ShapeAppearanceModel build() {
            return new ShapeAppearanceModel(this);
        }

        /**
         * Creates a separate AbsoluteCornerSize for each corner, so 6 gives four distinct absolute
         * sizes of 6.
         */
        public Builder setAllCornerSizes(float cornerSize) {
            return setTopLeftCornerSize(cornerSize).setTopRightCornerSize(cornerSize).setBottomRightCornerSize(cornerSize).setBottomLeftCornerSize(cornerSize);
        }

        /**
         * Unlike the float overload, this stores the same CornerSize instance for all four
         * corners.
         */
        public Builder setAllCornerSizes(CornerSize cornerSize) {
            return setTopLeftCornerSize(cornerSize).setTopRightCornerSize(cornerSize).setBottomRightCornerSize(cornerSize).setBottomLeftCornerSize(cornerSize);
        }

        /**
         * Same order as the top-right variant: the treatment is set first, then the explicit size
         * replaces any size the treatment brought.
         */
        public Builder setBottomLeftCorner(int cornerFamily, CornerSize cornerSize) {
            return setBottomLeftCorner(MaterialShapeUtils.createCornerTreatment(cornerFamily)).setBottomLeftCornerSize(cornerSize);
        }

        /**
         * The treatment's own size, unless it reports -1, replaces the bottom-left size.
         */
        public Builder setBottomLeftCorner(CornerTreatment cornerTreatment) {
            this.bottomLeftCorner = cornerTreatment;
            float cornerTreatmentSize = getCornerTreatmentSize(cornerTreatment);
            if (cornerTreatmentSize == -1.0f) {
                return this;
            }
            return setBottomLeftCornerSize(cornerTreatmentSize);
        }

        public Builder setBottomLeftCornerSize(float cornerSize) {
            this.bottomLeftCornerSize = new AbsoluteCornerSize(cornerSize);
            return this;
        }

        public Builder setBottomLeftCornerSize(CornerSize cornerSize) {
            this.bottomLeftCornerSize = cornerSize;
            return this;
        }

        /**
         * Treatment first, explicit size second, so the passed size is the one kept.
         */
        public Builder setBottomRightCorner(int cornerFamily, CornerSize cornerSize) {
            return setBottomRightCorner(MaterialShapeUtils.createCornerTreatment(cornerFamily)).setBottomRightCornerSize(cornerSize);
        }

        /**
         * A treatment with its own size also overwrites bottomRightCornerSize; -1 leaves it alone.
         */
        public Builder setBottomRightCorner(CornerTreatment cornerTreatment) {
            this.bottomRightCorner = cornerTreatment;
            float cornerTreatmentSize = getCornerTreatmentSize(cornerTreatment);
            if (cornerTreatmentSize == -1.0f) {
                return this;
            }
            return setBottomRightCornerSize(cornerTreatmentSize);
        }

        public Builder setBottomRightCornerSize(float cornerSize) {
            this.bottomRightCornerSize = new AbsoluteCornerSize(cornerSize);
            return this;
        }

        public Builder setBottomRightCornerSize(CornerSize cornerSize) {
            this.bottomRightCornerSize = cornerSize;
            return this;
        }

        /**
         * Treatment first, explicit size second, so the passed size is the one kept.
         */
        public Builder setTopLeftCorner(int cornerFamily, CornerSize cornerSize) {
            return setTopLeftCorner(MaterialShapeUtils.createCornerTreatment(cornerFamily)).setTopLeftCornerSize(cornerSize);
        }

        /**
         * A treatment with its own size also overwrites topLeftCornerSize; -1 leaves it alone.
         */
        public Builder setTopLeftCorner(CornerTreatment cornerTreatment) {
            this.topLeftCorner = cornerTreatment;
            float cornerTreatmentSize = getCornerTreatmentSize(cornerTreatment);
            if (cornerTreatmentSize == -1.0f) {
                return this;
            }
            return setTopLeftCornerSize(cornerTreatmentSize);
        }
    }

    /**
     * Entry point for building a model from scratch, starting from zero-size default corners.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Reads a shape appearance style plus an optional overlay (0 for none); corners whose style
     * sets no size fall back to 0 pixels.
     */
    public static Builder builderFromStyle(Context context, int shapeAppearanceResId, int shapeAppearanceOverlayResId) {
        return builderFromStyleWithDefault(context, shapeAppearanceResId, shapeAppearanceOverlayResId, 0);
    }

    private static Builder builderFromStyleWithDefault(Context context, int shapeAppearanceResId, int shapeAppearanceOverlayResId, int defaultCornerSize) {
        return builderFromTheme(context, shapeAppearanceResId, shapeAppearanceOverlayResId, new AbsoluteCornerSize(defaultCornerSize));
    }

    /**
     * Both public attribute paths end here, and this is the only place corner values are read from
     * styles.
     */
    private static Builder builderFromTheme(Context context, int shapeAppearanceResId, int shapeAppearanceOverlayResId, CornerSize defaultCornerSize) {
        // The overlay is wrapped around the base-styled context, so where both define an
        // attribute, the overlay's value is the one obtained.
        Context contextThemeWrapper = new ContextThemeWrapper(context, shapeAppearanceResId);
        if (shapeAppearanceOverlayResId != 0) {
            contextThemeWrapper = new ContextThemeWrapper(contextThemeWrapper, shapeAppearanceOverlayResId);
        }
        TypedArray typedArray = contextThemeWrapper.obtainStyledAttributes(R.styleable.ShapeAppearance);
        try {
            // Corner family falls back from the per-corner attribute to cornerFamily, then to 0.
            int cornerFamily = typedArray.getInt(R.styleable.ShapeAppearance_cornerFamily, 0);
            int cornerFamilyTopLeft = typedArray.getInt(R.styleable.ShapeAppearance_cornerFamilyTopLeft, cornerFamily);
            int cornerFamilyTopRight = typedArray.getInt(R.styleable.ShapeAppearance_cornerFamilyTopRight, cornerFamily);
            int cornerFamilyBottomRight = typedArray.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomRight, cornerFamily);
            int cornerFamilyBottomLeft = typedArray.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomLeft, cornerFamily);
            // Sizes cascade the same way: per-corner attribute, then cornerSize, then
            // defaultCornerSize. With cornerSize 8dp and only cornerSizeTopLeft 4dp set, top-left
            // gets 4dp and the other three get 8dp, each converted to pixels.
            CornerSize cornerSize = cornerSizeFromAttribute(typedArray, R.styleable.ShapeAppearance_cornerSize, defaultCornerSize);
            CornerSize cornerSizeTopLeft = cornerSizeFromAttribute(typedArray, R.styleable.ShapeAppearance_cornerSizeTopLeft, cornerSize);
            CornerSize cornerSizeTopRight = cornerSizeFromAttribute(typedArray, R.styleable.ShapeAppearance_cornerSizeTopRight, cornerSize);
            CornerSize cornerSizeBottomRight = cornerSizeFromAttribute(typedArray, R.styleable.ShapeAppearance_cornerSizeBottomRight, cornerSize);
            CornerSize cornerSizeBottomLeft = cornerSizeFromAttribute(typedArray, R.styleable.ShapeAppearance_cornerSizeBottomLeft, cornerSize);
            // Each setXCorner(int, CornerSize) applies the explicit size after the treatment, so
            // sizes read from attributes override any size a created treatment might carry.
            return new Builder().setTopLeftCorner(cornerFamilyTopLeft, cornerSizeTopLeft).setTopRightCorner(cornerFamilyTopRight, cornerSizeTopRight).setBottomRightCorner(cornerFamilyBottomRight, cornerSizeBottomRight).setBottomLeftCorner(cornerFamilyBottomLeft, cornerSizeBottomLeft);
        } finally {
            // Recycled in finally so the TypedArray is released even when reading an attribute
            // throws.
            typedArray.recycle();
        }
    }

    public static Builder builderFromAttributes(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        return builderFromAttributesWithDefault(context, attributeSet, defStyleAttr, defStyleRes, 0);
    }

    /**
     * Same as builderFromAttributes, but lets the caller choose the pixel size used by corners
     * whose style sets none.
     */
    public static Builder builderFromAttributesWithDefault(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, int defaultCornerSize) {
        return builderFromAttributeSet(context, attributeSet, defStyleAttr, defStyleRes, new AbsoluteCornerSize(defaultCornerSize));
    }

    /**
     * Two-step lookup: the view's attributes and default style only supply the resource ids of the
     * shape appearance and its overlay, and builderFromTheme then reads the corner values from
     * those styles. An id comes through as 0 when the view names no such style.
     */
    public static Builder builderFromAttributeSet(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, CornerSize defaultCornerSize) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MaterialShape, defStyleAttr, defStyleRes);
        int shapeAppearanceResId = typedArray.getResourceId(R.styleable.MaterialShape_shapeAppearance, 0);
        int shapeAppearanceOverlayResId = typedArray.getResourceId(R.styleable.MaterialShape_shapeAppearanceOverlay, 0);
        // Recycled before the second lookup, since only the two ids are needed from it.
        typedArray.recycle();
        return builderFromTheme(context, shapeAppearanceResId, shapeAppearanceOverlayResId, defaultCornerSize);
    }

    // Dimension values become absolute sizes, fractions become relative sizes.
    private static CornerSize cornerSizeFromAttribute(TypedArray typedArray, int index, CornerSize defaultValue) {
        // peekValue returns null when the attribute is absent, which selects the default.
        TypedValue value = typedArray.peekValue(index);
        if (value == null) {
            return defaultValue;
        }
        int type = value.type;
        if (type == TypedValue.TYPE_DIMENSION) {
            // Converts the complex dimension to whole pixels using the display metrics; for
            // example, 4dp on a density-2 screen becomes 8 pixels.
            return new AbsoluteCornerSize(TypedValue.complexToDimensionPixelSize(value.data, typedArray.getResources().getDisplayMetrics()));
        }
        // getFraction(1, 1) yields the raw fraction, so 50% becomes a relative size of 0.5; any
        // other value type, such as a plain integer, falls back to the default.
        return type == TypedValue.TYPE_FRACTION ? new RelativeCornerSize(value.getFraction(1.0f, 1.0f)) : defaultValue;
    }

    /**
     * Getters return the stored objects themselves, so a caller holding one shares it with this
     * model and with any model built from toBuilder().
     */
    public EdgeTreatment getTopLeftEdge() {
        return this.topLeftEdge;
    }

    public CornerTreatment getTopRightCorner() {
        return this.topRightCorner;
    }

    public CornerSize getTopLeftCornerSize() {
        return this.topLeftCornerSize;
    }

    public CornerTreatment getBottomLeftCorner() {
        return this.bottomLeftCorner;
    }

    public CornerSize getBottomRightCornerSize() {
        return this.bottomRightCornerSize;
    }

    public EdgeTreatment getBottomLeftEdge() {
        return this.bottomLeftEdge;
    }

    public EdgeTreatment getTopRightEdge() {
        return this.topRightEdge;
    }

    public CornerTreatment getTopLeftCorner() {
        return this.topLeftCorner;
    }

    public CornerSize getTopRightCornerSize() {
        return this.topRightCornerSize;
    }

    public CornerSize getBottomLeftCornerSize() {
        return this.bottomLeftCornerSize;
    }

    public CornerTreatment getBottomRightCorner() {
        return this.bottomRightCorner;
    }

    public EdgeTreatment getBottomRightEdge() {
        return this.bottomRightEdge;
    }

    /**
     * Reports whether the shape can be drawn as a plain rounded rectangle within rectF. Edges must
     * be exactly the base EdgeTreatment class, because getClass().equals rejects subclasses,
     * whereas corners pass instanceof, so subclasses of RoundedCornerTreatment count. Sizes are
     * resolved against rectF and compared with exact float equality: four absolute sizes of 12
     * pass, but 12, 12, 12, 8 fail.
     */
    public boolean isRoundedRect(RectF rectF) {
        boolean hasDefaultEdges = this.bottomLeftEdge.getClass().equals(EdgeTreatment.class) && this.topRightEdge.getClass().equals(EdgeTreatment.class) && this.topLeftEdge.getClass().equals(EdgeTreatment.class) && this.bottomRightEdge.getClass().equals(EdgeTreatment.class);
        float cornerSize = this.topLeftCornerSize.getCornerSize(rectF);
        boolean hasEqualCornerSizes = this.topRightCornerSize.getCornerSize(rectF) == cornerSize && this.bottomLeftCornerSize.getCornerSize(rectF) == cornerSize && this.bottomRightCornerSize.getCornerSize(rectF) == cornerSize;
        boolean hasRoundedCorners = (this.topRightCorner instanceof RoundedCornerTreatment) && (this.topLeftCorner instanceof RoundedCornerTreatment) && (this.bottomRightCorner instanceof RoundedCornerTreatment) && (this.bottomLeftCorner instanceof RoundedCornerTreatment);
        return hasDefaultEdges && hasEqualCornerSizes && hasRoundedCorners;
    }

    /**
     * Edits on the returned builder leave this model unchanged.
     */
    public Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * Returns a new model with four absolute sizes of cornerSize; treatments and edges are shared
     * with this one.
     */
    public ShapeAppearanceModel withUniformCornerSize(float cornerSize) {
        return toBuilder().setAllCornerSizes(cornerSize).build();
    }

    /**
     * Like withUniformCornerSize, but all four corners hold the given CornerSize object itself.
     */
    public ShapeAppearanceModel withCornerSize(CornerSize cornerSize) {
        return toBuilder().setAllCornerSizes(cornerSize).build();
    }

    public ShapeAppearanceModel transformCornerSizes(CornerSizeUnaryOperator cornerSizeUnaryOperator) {
        // The operator receives each current size in the order top-left, top-right, bottom-left,
        // bottom-right, and its results are stored as returned. For example, an operator returning
        // new AbsoluteCornerSize(0) sets all four sizes to zero.
        return toBuilder().setTopLeftCornerSize(cornerSizeUnaryOperator.apply(getTopLeftCornerSize())).setTopRightCornerSize(cornerSizeUnaryOperator.apply(getTopRightCornerSize())).setBottomLeftCornerSize(cornerSizeUnaryOperator.apply(getBottomLeftCornerSize())).setBottomRightCornerSize(cornerSizeUnaryOperator.apply(getBottomRightCornerSize())).build();
    }

    /**
     * Only build() calls this constructor, so every model made from a builder reflects that
     * builder's values at the moment of the call.
     */
    private ShapeAppearanceModel(Builder builder) {
        this.topLeftCorner = builder.topLeftCorner;
        this.topRightCorner = builder.topRightCorner;
        this.bottomRightCorner = builder.bottomRightCorner;
        this.bottomLeftCorner = builder.bottomLeftCorner;
        this.topLeftCornerSize = builder.topLeftCornerSize;
        this.topRightCornerSize = builder.topRightCornerSize;
        this.bottomRightCornerSize = builder.bottomRightCornerSize;
        this.bottomLeftCornerSize = builder.bottomLeftCornerSize;
        this.topLeftEdge = builder.topLeftEdge;
        this.topRightEdge = builder.topRightEdge;
        this.bottomRightEdge = builder.bottomRightEdge;
        this.bottomLeftEdge = builder.bottomLeftEdge;
    }

    /**
     * Uses the same defaults as Builder(): default treatments, absolute size 0 on each corner, and
     * default edges.
     */
    public ShapeAppearanceModel() {
        this.topLeftCorner = MaterialShapeUtils.createDefaultCornerTreatment();
        this.topRightCorner = MaterialShapeUtils.createDefaultCornerTreatment();
        this.bottomRightCorner = MaterialShapeUtils.createDefaultCornerTreatment();
        this.bottomLeftCorner = MaterialShapeUtils.createDefaultCornerTreatment();
        this.topLeftCornerSize = new AbsoluteCornerSize(0.0f);
        this.topRightCornerSize = new AbsoluteCornerSize(0.0f);
        this.bottomRightCornerSize = new AbsoluteCornerSize(0.0f);
        this.bottomLeftCornerSize = new AbsoluteCornerSize(0.0f);
        this.topLeftEdge = MaterialShapeUtils.createDefaultEdgeTreatment();
        this.topRightEdge = MaterialShapeUtils.createDefaultEdgeTreatment();
        this.bottomRightEdge = MaterialShapeUtils.createDefaultEdgeTreatment();
        this.bottomLeftEdge = MaterialShapeUtils.createDefaultEdgeTreatment();
    }
}
