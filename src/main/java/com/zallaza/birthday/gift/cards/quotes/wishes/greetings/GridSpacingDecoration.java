/*
 * Puts the same gap on all four sides of each RecyclerView cell, converted once in the constructor
 * from density-independent pixels to pixels.
 */
package com.zallaza.birthday.gift.cards.quotes.wishes.greetings;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Keeps 1dp of space around each cell of the photo grid. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingDecoration(Context context) {
        // The cast truncates: at density 2.75, 1dp gives 2.75 and becomes 2 pixels.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
