/*
 * Divider decoration for a list laid out by LinearLayoutManager. getItemOffsets reserves space
 * after each item that gets a divider, to the right in horizontal lists and below in vertical
 * ones. onDraw paints the drawable into that same space for each attached child. Both methods go
 * through hasDivider, so reserved space and drawing agree, and both do nothing until setDrawable
 * supplies a drawable.
 */
package com.velberia.fenredor.android.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable between the items of a linear list, sized by the drawable's intrinsic width
 * (horizontal lists) or height (vertical lists); after the last item only when showLastDivider.
 */
public class CustomDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final boolean showLastDivider;
    private Drawable divider;

    /**
     * The context is not kept. orientation is compared only with LinearLayoutManager.HORIZONTAL,
     * so any other value is treated as vertical.
     */
    public CustomDecoration(Context context, int orientation, boolean showLastDivider) {
        this.orientation = orientation;
        this.showLastDivider = showLastDivider;
    }

    /**
     * With no drawable set, every item gets zero offsets and nothing is drawn.
     */
    public void setDrawable(Drawable drawable) {
        this.divider = drawable;
    }

    private boolean hasDivider(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items without an adapter position get no divider. With 5 items and showLastDivider
        // false, positions 0 to 3 qualify and position 4 does not.
        return position != RecyclerView.NO_POSITION && (showLastDivider || position < state.getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null || !hasDivider(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent, state)) {
                continue;
            }
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // The divider starts at the child's right edge and spans its height, filling the
                // offset reserved in getItemOffsets.
                int left = child.getRight();
                divider.setBounds(left, child.getTop(), left + divider.getIntrinsicWidth(), child.getBottom());
            } else {
                // The vertical case runs from the child's bottom edge down by the intrinsic
                // height, across the child's width.
                int top = child.getBottom();
                divider.setBounds(child.getLeft(), top, child.getRight(), top + divider.getIntrinsicHeight());
            }
            divider.draw(canvas);
        }
    }
}
