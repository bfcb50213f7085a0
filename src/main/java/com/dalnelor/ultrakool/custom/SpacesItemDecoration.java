package com.dalnelor.ultrakool.custom;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing between the cards of a horizontal pager. The pager's own padding (as wide as the space,
 * with clipToPadding off) gives the space before the first card and after the last one, so that
 * every card, as wide as the pager less that padding, stays wholly on screen.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space, itemCount;

    public SpacesItemDecoration(int space, int itemCount) {
        this.space = space;
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? 0 : space / 2;
        outRect.right = position == itemCount - 1 ? 0 : space / 2;
    }
}
