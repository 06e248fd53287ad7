/*
 * Draws one vertical line behind a RecyclerView's visible rows, joining their stop icons. It
 * measures from the first to the last attached child and lengthens either end by a row when more
 * items lie beyond the visible range. The Paint is built lazily, with sizes scaled by screen
 * density.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.schedules;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import eu.oblalix.budafokteteny.bornegyed.R;

class RouteLineDecoration extends RecyclerView.ItemDecoration {

    private Paint paint;
    private float density = 1f;

    public RouteLineDecoration() {}

    private void initPaint(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ContextCompat.getColor(context, R.color.cellar_color));
        paint.setStrokeWidth(10 * density);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        if (itemCount == 0) {
            return;
        }
        // Built on first draw because the constructor gets no Context; this also sets the density
        // used by the 24dp offsets below.
        if (paint == null) {
            initPaint(parent.getContext());
        }

        View firstView = parent.getChildAt(0);
        View lastView = parent.getChildAt(parent.getChildCount() - 1);
        int firstPosition = parent.getChildAdapterPosition(firstView);
        int lastPosition = parent.getChildAdapterPosition(lastView);
        // The 24dp offset places the line at the icon centre; at density 2.0 that is 48px. Adding
        // translations makes the line follow animated rows.
        int startX = Math.round(firstView.getTranslationX() + (24 * density));
        int startY = firstView.getTop() + Math.round(firstView.getTranslationY() + (24 * density));
        int endY = lastView.getTop() + Math.round(lastView.getTranslationY() + (24 * density));

        // When the first visible row is not item 0, the line starts one row higher so it runs off
        // the top edge.
        if (firstPosition != RecyclerView.NO_POSITION && firstPosition > 0) {
            startY -= firstView.getHeight();
        }
        // Likewise the end moves one row lower when items follow the last visible row, using the
        // first child's height as the row height.
        if (lastPosition != RecyclerView.NO_POSITION && lastPosition < (itemCount - 1)) {
            endY += firstView.getHeight();
        }
        canvas.drawLine(startX, startY, startX, endY, paint);
    }
}
