/*
 * Draws solid rectangular dividers around RecyclerView children, with a subclass choosing per item
 * which of the four sides get a line and its colour, thickness and end insets, all given in dp.
 * getItemOffsets reserves the thickness of each enabled side as item spacing, and onDraw paints
 * rectangles into that reserved space, beneath the children. Both callbacks call getSides with the
 * child's layout position, so a position must give the same Sides in both or the painted lines
 * will not match the spacing. Style, Sides and Builder are inner classes, so they are created
 * through an instance of this decoration.
 */
package cn.melsadex.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public abstract class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Used only to read display metrics when converting dp to pixels.
     */
    private Context context;
    /**
     * One paint is shared by every divider, so each draw method sets its colour right before
     * drawing and no colour carries over between sides.
     */
    private Paint   paint;

    public DividerDecoration(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Converts dp to whole pixels by truncation. At density 2.0, 1.5dp gives 3px, while 0.4dp
     * gives 0.8 and becomes 0, so that side draws nothing and reserves no space.
     */
    private int toPixels(float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the dividers to draw around the child at the given position.
     *
     * @param parent The RecyclerView
     * @param position The layout position of the child view to query
     * @return The Sides object that describes the dividers on each of the sides
     */
    public abstract Sides getSides(RecyclerView parent, int position);

    /**
     * Paints a horizontal band of the given thickness just below the child's bottom margin. An
     * inset of zero does not leave that end flush with the child: it extends the end outward by
     * the thickness, so the band meets neighbouring vertical dividers at the corners. A positive
     * inset pulls that end inward instead. With left 100, right 300, no margins, thickness 2,
     * padStart 0 and padEnd 10, the band runs from x 98 to 290.
     */
    private void drawBottom(View child, Canvas canvas, RecyclerView parent, int color, int thickness, int padStart, int padEnd) {
        final int paddingLeft = padStart > 0 ? padStart : -thickness;
        final int paddingRight = padEnd > 0 ? -padEnd : thickness;

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int left = child.getLeft() - params.leftMargin;
        final int right = child.getRight() + params.rightMargin;
        final int top = child.getBottom() + params.bottomMargin;
        left += paddingLeft;
        final int lineRight = right + paddingRight;

        paint.setColor(color);
        canvas.drawRect(left, top, lineRight, top + thickness, paint);
    }

    /**
     * Uses the same horizontal span rules as drawBottom, but the band sits directly above the
     * child's top margin, running from top minus thickness to top.
     */
    private void drawTop(View child, Canvas canvas, RecyclerView parent, int color, int thickness, int padStart, int padEnd) {
        final int paddingLeft = padStart > 0 ? padStart : -thickness;
        final int paddingRight = padEnd > 0 ? -padEnd : thickness;

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int left = child.getLeft() - params.leftMargin;
        final int right = child.getRight() + params.rightMargin;
        final int top = child.getTop() - params.topMargin;
        left += paddingLeft;
        final int lineRight = right + paddingRight;

        paint.setColor(color);
        canvas.drawRect(left, top - thickness, lineRight, top, paint);
    }

    /**
     * Vertical counterpart that places the band just left of the left margin. Here the start and
     * end insets act on the band's top and bottom ends, and each end extends by the thickness when
     * its inset is zero.
     */
    private void drawLeft(View child, Canvas canvas, RecyclerView parent, int color, int thickness, int padStart, int padEnd) {
        final int paddingTop = padStart > 0 ? padStart : -thickness;
        final int paddingBottom = padEnd > 0 ? -padEnd : thickness;

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getTop() - params.topMargin;
        final int bottom = child.getBottom() + params.bottomMargin;
        final int left = child.getLeft() - params.leftMargin;
        top += paddingTop;
        final int lineBottom = bottom + paddingBottom;

        paint.setColor(color);
        canvas.drawRect(left - thickness, top, left, lineBottom, paint);
    }

    /**
     * Mirrors drawLeft on the right edge, filling the thickness just to the right of the child's
     * right margin.
     */
    private void drawRight(View child, Canvas canvas, RecyclerView parent, int color, int thickness, int padStart, int padEnd) {
        final int paddingTop = padStart > 0 ? padStart : -thickness;
        final int paddingBottom = padEnd > 0 ? -padEnd : thickness;

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getTop() - params.topMargin;
        final int bottom = child.getBottom() + params.bottomMargin;
        final int right = child.getRight() + params.rightMargin;
        top += paddingTop;
        final int lineBottom = bottom + paddingBottom;

        paint.setColor(color);
        canvas.drawRect(right, top, right + thickness, lineBottom, paint);
    }

    /**
     * Reserves room on each enabled side equal to its pixel thickness, which is the space the draw
     * methods paint into; disabled sides reserve nothing. If getSides returns null, an empty
     * Builder is used, which gives all-disabled sides and so zero offsets.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Sides sides = getSides(parent, ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition());
        if (sides == null) sides = new Builder().build();
        outRect.set(sides.getLeft().isEnabled() ? toPixels(sides.getLeft().getThickness()) : 0,
                sides.getTop().isEnabled() ? toPixels(sides.getTop().getThickness()) : 0,
                sides.getRight().isEnabled() ? toPixels(sides.getRight().getThickness()) : 0,
                sides.getBottom().isEnabled() ? toPixels(sides.getBottom().getThickness()) : 0);
    }

    /**
     * Visits only the children currently attached to the parent and looks up their Sides again by
     * layout position. It draws enabled sides in the order left, top, right, bottom, so where
     * extended ends overlap at a corner, the later side paints over the earlier one. All dp values
     * are converted again on every frame.
     */
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            Sides sides = getSides(parent, ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition());

            if (sides.getLeft().isEnabled()) {
                int thickness = toPixels(sides.getLeft().getThickness());
                int padStart = toPixels(sides.getLeft().getStartOffset());
                int padEnd = toPixels(sides.getLeft().getEndOffset());
                drawLeft(child, canvas, parent, sides.getLeft().getColor(), thickness, padStart, padEnd);
            }

            if (sides.getTop().isEnabled()) {
                int thickness = toPixels(sides.getTop().getThickness());
                int padStart = toPixels(sides.getTop().getStartOffset());
                int padEnd = toPixels(sides.getTop().getEndOffset());
                drawTop(child, canvas, parent, sides.top.getColor(), thickness, padStart, padEnd);
            }

            if (sides.getRight().isEnabled()) {
                int thickness = toPixels(sides.getRight().getThickness());
                int padStart = toPixels(sides.getRight().getStartOffset());
                int padEnd = toPixels(sides.getRight().getEndOffset());
                drawRight(child, canvas, parent, sides.getRight().getColor(), thickness, padStart, padEnd);
            }

            if (sides.getBottom().isEnabled()) {
                int thickness = toPixels(sides.getBottom().getThickness());
                int padStart = toPixels(sides.getBottom().getStartOffset());
                int padEnd = toPixels(sides.getBottom().getEndOffset());
                drawBottom(child, canvas, parent, sides.getBottom().getColor(), thickness, padStart, padEnd);
            }
        }
    }

    /**
     * Holds the settings for one side; thickness and both offsets are in dp. The start offset
     * applies to the left end of horizontal bands and to the top end of vertical ones.
     */
    public class Style {
        public boolean enabled = false;
        public int color;
        public float thickness;
        public float startOffset;
        public float endOffset;

        public Style(boolean enabled, int color, float thickness, float startOffset, float endOffset) {
            this.enabled = enabled;
            this.color = color;
            this.thickness = thickness;
            this.startOffset = startOffset;
            this.endOffset = endOffset;
        }

        public float getStartOffset() {
            return startOffset;
        }

        public float getEndOffset() {
            return endOffset;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public int getColor() {
            return color;
        }

        public float getThickness() {
            return thickness;
        }
    }

    /**
     * Holds the four Style values for one item, which getItemOffsets and onDraw read through the
     * getters.
     */
    public class Sides {

        public Style left;
        public Style top;
        public Style right;
        public Style bottom;

        public Sides(Style left, Style top, Style right, Style bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public Style getLeft() {
            return left;
        }

        public Style getTop() {
            return top;
        }

        public Style getRight() {
            return right;
        }

        public Style getBottom() {
            return bottom;
        }
    }

    /**
     * Collects per-side styles, and build turns any side left unset into a disabled one. It has
     * setters for left, right and bottom, so a top divider is supplied through the Sides
     * constructor.
     */
    public class Builder {

        private Style left;
        private Style top;
        private Style right;
        private Style bottom;

        public Sides build() {
            // One disabled style is shared by every unset side. It is also stored back into the
            // builder's fields, so a later build reuses those same objects.
            Style nill = new Style(false, 0xFF666666, 0, 0, 0);
            if (left == null) left = nill;
            if (this.top == null) this.top = nill;
            if (this.right == null) this.right = nill;
            if (this.bottom == null) this.bottom = nill;
            return new Sides(left, top, right, bottom);
        }

        /**
         * Each setter replaces that side's style with a new one and returns the builder for
         * chaining.
         */
        public Builder setLeft(boolean enabled, int color, float thickness, float offsetStart, float offsetEnd) {
            this.left = new Style(enabled, color, thickness, offsetStart, offsetEnd);
            return this;
        }

        public Builder setRight(boolean enabled, int color, float thickness, float offsetStart, float offsetEnd) {
            this.right = new Style(enabled, color, thickness, offsetStart, offsetEnd);
            return this;
        }

        public Builder setBottom(boolean enabled, int color, float thickness, float offsetStart, float offsetEnd) {
            this.bottom = new Style(enabled, color, thickness, offsetStart, offsetEnd);
            return this;
        }
    }

}
