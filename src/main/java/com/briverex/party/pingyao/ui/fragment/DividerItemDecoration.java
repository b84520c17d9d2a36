/*
 * Draws a drawable as a separator after each attached child of a RecyclerView: below children when
 * vertical, to their right when horizontal. getItemOffsets reserves a gap the size of the
 * drawable's intrinsic height or width behind every item. onDraw then paints the drawable into
 * that gap through drawVertical or drawHorizontal, chosen by the orientation set in
 * setOrientation. When showLastDivider is false the last attached child gets no painted divider,
 * though its gap is still reserved.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    /**
     * Defaults to true; only the four-argument constructor can turn it off.
     */
    private boolean showLastDivider = true;
    private Context context;
    private Drawable divider;
    private int orientation;

    public DividerItemDecoration(Context context, int drawableId, int orientation) {
        this.context = context;
        // Resources.getDrawable throws Resources.NotFoundException for an unknown id, so a bad id
        // fails at construction rather than at draw time.
        divider = this.context.getResources().getDrawable(drawableId);
        setOrientation(orientation);
    }

    public DividerItemDecoration(Context context, int drawableId, int orientation, boolean showLastDivider) {
        this.context = context;
        divider = this.context.getResources().getDrawable(drawableId);
        this.showLastDivider = showLastDivider;
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // After this check the field can only hold HORIZONTAL or VERTICAL, which is why the
        // drawing code can treat any non-vertical value as horizontal.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item, including the last, gets a bottom gap equal to the drawable height; a
            // 2px drawable adds 2px below each row.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        //绘制分割线
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent, state);
        } else {
            drawHorizontal(c, parent, state);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The divider spans the parent's content width, from the left padding to width minus right
        // padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        int childSize = parent.getChildCount();
        // Dropping the count by one skips the last attached child; with no children the count
        // becomes -1 and the loop simply does not run.
        if (!showLastDivider) childSize--;
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            // Starting below the bottom margin places the divider inside the offset gap; a child
            // bottom of 300, margin 8 and height 2 give bounds 308 to 310.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childSize = parent.getChildCount();
        if (!showLastDivider) childSize--;
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            // Horizontal mirror of the vertical case: the divider starts after the right margin
            // and is as wide as the drawable's intrinsic width.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
