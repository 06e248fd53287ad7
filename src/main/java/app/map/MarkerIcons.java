/*
 * Draws and caches marker images for a map: tinted POI pins, numbered circles and numbered
 * tour-place pins, plus badge and circle drawables that are not cached. Two static maps, which
 * nothing here empties, hold the results. markerCache stores BitmapDescriptors and stopIconCache
 * stores Bitmaps, each keyed by a kind prefix plus the colour or number, so a repeat request skips
 * drawing. Bitmap-based icons start from a decoded or rendered drawable, are copied to a mutable
 * ARGB_8888 bitmap, and are drawn over with Canvas and Paint.
 */
package app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import eu.oblalix.budafokteteny.bornegyed.R;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public abstract class MarkerIcons {

    /**
     * Holds Bitmaps, while markerCache holds BitmapDescriptors. The key prefixes keep different marker
     * kinds apart within a map.
     */
    private static final Map stopIconCache = new HashMap();

    /**
     * Holds BitmapDescriptors under prefixed string keys. A cached entry is returned whatever
     * Context is passed in later.
     */
    private static final Map markerCache = new HashMap();

    public static BitmapDescriptor getPoiMarker(Context context, String colorSpec) {
        String cacheKey = "MARKER-POI-" + colorSpec;
        if (markerCache.containsKey(cacheKey))
            return (BitmapDescriptor)markerCache.get(cacheKey);

        // Both layers come from drawableToBitmap, so each resource needs an intrinsic size.
        Bitmap backgroundBitmap = drawableToBitmap(context, R.drawable.poi_icon_bg);
        Bitmap iconBitmap = drawableToBitmap(context, R.drawable.poi_icon);
        Bitmap resultBitmap = backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Only strings longer than one character are parsed; null, empty or one-character input
        // uses the poi_icon_color resource. Color.parseColor throws IllegalArgumentException on
        // malformed text. OR-ing with 0xFF000000 forces full opacity, so #80FF0000 draws as
        // 0xFFFF0000.
        int color = colorSpec != null && colorSpec.length() > 1 ?
            Color.parseColor(colorSpec) | 0xFF000000
            : ContextCompat.getColor(context, R.color.poi_icon_color);
        // SRC_IN keeps the icon's shape from its alpha and paints every visible pixel in the
        // chosen colour.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(iconBitmap, 0, 0, paint);

        BitmapDescriptor marker = BitmapDescriptorFactory.fromBitmap(resultBitmap);
        markerCache.put(cacheKey, marker);
        return marker;
    }

    public static Drawable getRegionBadge(Context context, String colorSpec) {
        // mutate() gives this call its own drawable state, so recolouring one badge does not
        // change others made from the same resource. Badges are not cached.
        Drawable bg = ContextCompat.getDrawable(context, R.drawable.region_badge).mutate();
        if (colorSpec != null && colorSpec.length() > 1) {
            int color = Color.parseColor(colorSpec) | 0xFF000000;
            // A badge resource of any other drawable type is returned uncoloured.
            if (bg instanceof GradientDrawable) {
                ((GradientDrawable) bg).setColor(color);
            }
        }
        return bg;
    }

    public static Bitmap getStopIcon(Context context, int position) {
        String cacheKey = "STOP-ICON-" + position;
        if (stopIconCache.containsKey(cacheKey))
            return (Bitmap)stopIconCache.get(cacheKey);

        float scale = context.getResources().getDisplayMetrics().density;
        // Converts 24 dp to pixels: at density 2.0 the circle is 48 px wide.
        int size = Math.round(24 * scale); // Circle diameter in pixels
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int circleColor = ContextCompat.getColor(context, R.color.cellar_color);
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, circlePaint);

        // Draw the position number in the center of the circle
        Paint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(ContextCompat.getColor(context, R.color.white));
        textPaint.setTextSize(15 * scale);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Vertically center the text
        float x = size / 2f;
        // ascent is negative and descent is positive, so subtracting half their sum moves the
        // baseline down to centre the glyphs. With ascent -28 and descent 8 at size 48, y is 24 +
        // 10 = 34.
        float y = size / 2f - (textPaint.descent() + textPaint.ascent()) / 2;

        String text = String.valueOf(position);
        canvas.drawText(text, x, y, textPaint);

        // Keys start with STOP-ICON-, so they cannot clash with the no-shadow tour keys stored in
        // the same map.
        stopIconCache.put(cacheKey, bitmap);
        return bitmap;
    }

    public static BitmapDescriptor getTourPlaceMarker(Context context, int place) {
        String cacheKey = "TOUR-PLACE-NUMBER-" + place;
        if (markerCache.containsKey(cacheKey))
            return (BitmapDescriptor)markerCache.get(cacheKey);

        Bitmap backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.poi_tour_place);
        // BitmapFactory may return an immutable bitmap, so the text is drawn on a mutable
        // ARGB_8888 copy.
        Bitmap resultBitmap = backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas atCanvas = new Canvas(resultBitmap);

        int width = resultBitmap.getWidth();
        int height = resultBitmap.getHeight();
        float scale = context.getResources().getDisplayMetrics().density;

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(ContextCompat.getColor(context, R.color.white));
        // The text size is 16 times density, so 32 px at density 2.0.
        textPaint.setTextSize(16 * scale);
        textPaint.setTextAlign(Paint.Align.CENTER);

        float x = width / 2f;
        float y = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;

        String placeNumberStr = String.valueOf(place);
        atCanvas.drawText(placeNumberStr, x, y, textPaint);

        BitmapDescriptor marker = BitmapDescriptorFactory.fromBitmap(resultBitmap);
        markerCache.put(cacheKey, marker);

        return marker;
    }

    /**
     * Cached separately from getTourPlaceMarker and returned as a plain Bitmap rather than a
     * BitmapDescriptor.
     */
    public static Bitmap getTourPlaceNoShadowIcon(Context context, int place) {
        // These keys differ from getTourPlaceMarker's, and the Bitmap goes into stopIconCache, so
        // both forms of the same place number are kept side by side.
        String cacheKey = "TOUR-PLACE-NUMBER-NO-SHADOW-" + place;
        if (stopIconCache.containsKey(cacheKey))
            return (Bitmap)stopIconCache.get(cacheKey);

        Bitmap backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.poi_tour_place_noshadow);
        Bitmap resultBitmap = backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas atCanvas = new Canvas(resultBitmap);

        int width = resultBitmap.getWidth();
        int height = resultBitmap.getHeight();
        float scale = context.getResources().getDisplayMetrics().density;

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(ContextCompat.getColor(context, R.color.white));
        textPaint.setTextSize(16 * scale);
        textPaint.setTextAlign(Paint.Align.CENTER);

        float x = width / 2f;
        float y = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;

        String placeNumberStr = String.valueOf(place);
        atCanvas.drawText(placeNumberStr, x, y, textPaint);

        stopIconCache.put(cacheKey, resultBitmap);
        return resultBitmap;
    }

    /**
     * Scales the HSV value (brightness) by fraction and keeps hue and saturation, so 0.85 leaves
     * 85 percent of the brightness. HSVToColor(hsv) returns an opaque colour, so the input alpha
     * is not carried over.
     */
    private static int darken(int color, float fraction) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= fraction;
        return Color.HSVToColor(hsv);
    }

    public static Bitmap drawableToBitmap(Context context, int drawableId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, drawableId);
        // The drawable must report a positive intrinsic width and height. createBitmap throws
        // IllegalArgumentException for zero, or for the -1 that a drawable without an intrinsic
        // size reports.
        Bitmap bitmap = Bitmap.createBitmap(
            vectorDrawable.getIntrinsicWidth(),
            vectorDrawable.getIntrinsicHeight(),
            Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    public static Drawable getCircleMarker(Context context, String initString) {
        // Not cached: each call builds a new drawable. An empty or unparsable string falls back to
        // main_color.
        int fillColor = parseColorOrDefault(initString, ContextCompat.getColor(context, R.color.main_color));
        int strokeColor = darken(fillColor, 0.85f);

        // Layer 0 must be a GradientDrawable, or the cast throws ClassCastException. mutate() keeps
        // the colours from reaching markers returned earlier, which share the constant state.
        LayerDrawable layerDrawable = (LayerDrawable)ContextCompat.getDrawable(context, R.drawable.ic_circle_marker_18dp).mutate();
        GradientDrawable circle = (GradientDrawable)layerDrawable.getDrawable(0);
        circle.setColor(fillColor);
        float scale = context.getResources().getDisplayMetrics().density;
        // Makes a stroke one density pixel wide, rounded: density 2.75 gives 3 px.
        int px = Math.round(1 * scale);
        circle.setStroke(px, strokeColor);

        return layerDrawable;
    }

    /**
     * Unlike the parsing in getPoiMarker and getRegionBadge, bad input returns defaultColor
     * instead of throwing, and the parsed alpha is kept.
     */
    public static int parseColorOrDefault(String colorString, int defaultColor) {
        if (colorString == null || colorString.isEmpty())
            return defaultColor;

        try {
            return Color.parseColor(colorString);
        }
        catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

}
