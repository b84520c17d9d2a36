// Stand-in for askerov DynamicGrid's DynamicGridView (shrunk names): a GridView whose tiles are dragged to a new place in edit mode.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class DynamicGridView extends GridView {

    /** OnDragListener: a(position) when a drag starts, a(from, to) when the tile moves. */
    public interface d {
        void a(int originalPosition);

        void a(int originalPosition, int newPosition);
    }

    /** OnDropListener: a() when the tile is let go. */
    public interface e {
        void a();
    }

    private boolean editMode;
    private boolean wobble = true;
    private int dragPosition = INVALID_POSITION;
    private d dragListener;
    private e dropListener;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setWobbleInEditMode(boolean wobble) {
        this.wobble = wobble;
    }

    public void setOnDragListener(d listener) {
        dragListener = listener;
    }

    public void setOnDropListener(e listener) {
        dropListener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** startEditMode: the tile at position follows the finger until it is let go. */
    public void a(int position) {
        editMode = true;
        dragPosition = position;
        if (dragListener != null)
            dragListener.a(position);
    }

    /** stopEditMode */
    public void a() {
        editMode = false;
        dragPosition = INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!editMode || dragPosition == INVALID_POSITION)
            return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int over = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (over != INVALID_POSITION && over != dragPosition) {
                    if (getAdapter() instanceof b)
                        ((b<?>) getAdapter()).reorderItems(dragPosition, over);
                    if (dragListener != null)
                        dragListener.a(dragPosition, over);
                    dragPosition = over;
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                if (dropListener != null)
                    dropListener.a();
                return true;
            default:
                return true;
        }
    }
}
