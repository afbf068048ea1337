/*
 * Grid spacing for a RecyclerView, configured through Builder, which turns a colour resource into
 * a colour and keeps the spans as floats. The constructor rounds the spans to whole pixels.
 * getItemOffsets splits the horizontal gap between neighbouring cells in a row and adds the
 * vertical gap below each cell. onDraw fills that offset area around each attached child with the
 * paint. A layout manager that is not a GridLayoutManager is treated as a single column.
 */
package com.velberia.fenredor.android.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the cells of a grid, painted in one colour: horizontalSpan between columns,
 * verticalSpan under each row, under the last row only when showLastLine.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpan;
    private final int verticalSpan;
    private final boolean showLastLine;
    /**
     * Reused across onDraw calls, so no objects are created per frame.
     */
    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();

    private GridItemDecoration(Builder builder) {
        // Rounding happens once, here; for example, 8.5f becomes 9 pixels.
        horizontalSpan = Math.round(builder.horizontalSpan);
        verticalSpan = Math.round(builder.verticalSpan);
        showLastLine = builder.showLastLine;
        paint.setColor(builder.color);
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = getSpanCount(parent);
        // The column comes straight from the adapter position, which holds only while every item
        // occupies one span.
        int column = position % spanCount;
        // Each cell takes an equal share of the gaps, so all cells keep the same width.
        int left = column * horizontalSpan / spanCount;
        // With 3 columns and horizontalSpan 12, the (left, right) pairs are (0, 8), (4, 4) and (8,
        // 0). Each pair of neighbours then sums to 12, and every cell loses 8 in total.
        int right = horizontalSpan - (column + 1) * horizontalSpan / spanCount;
        // First position of the last row: with 7 items and 3 columns, (7 - 1) / 3 * 3 = 6, so only
        // position 6 is in the last row.
        int lastRowStart = (state.getItemCount() - 1) / spanCount * spanCount;
        // When showLastLine is false, cells in the last row get no bottom gap.
        int bottom = showLastLine || position < lastRowStart ? verticalSpan : 0;
        outRect.set(left, 0, right, bottom);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // bounds covers the child plus its offsets, so the three rectangles below are the left
            // gap, the right gap and the strip under the child.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            canvas.drawRect(bounds.left, bounds.top, child.getLeft(), bounds.bottom, paint);
            canvas.drawRect(child.getRight(), bounds.top, bounds.right, bounds.bottom, paint);
            canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), bounds.bottom, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private float horizontalSpan;
        private float verticalSpan;
        private int color;
        /**
         * The last row gets a bottom line unless this is turned off. The spans and the colour
         * default to 0, which gives no gaps and a fully transparent paint.
         */
        private boolean showLastLine = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHorizontalSpan(float horizontalSpan) {
            this.horizontalSpan = horizontalSpan;
            return this;
        }

        public Builder setVerticalSpan(float verticalSpan) {
            this.verticalSpan = verticalSpan;
            return this;
        }

        public Builder setColorResource(int colorRes) {
            // The colour is resolved when this is called, using the context passed to the Builder.
            this.color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setShowLastLine(boolean showLastLine) {
            this.showLastLine = showLastLine;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}
