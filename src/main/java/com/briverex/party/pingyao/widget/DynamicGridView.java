/*
 * Adds drag reordering to a GridView while edit mode is on. In edit mode, onTouchEvent tracks the
 * item under the finger in dragPosition and asks the adapter to move it with each step. The
 * adapter must implement DynamicGridAdapterInterface and extend BaseAdapter, because both casts
 * are made on every touch in edit mode. Outside edit mode, touches go to GridView as usual.
 */
package com.briverex.party.pingyao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * GridView whose items can be reordered in edit mode: press an item and move it over another
 * place; the adapter reorders its list and the drag listener is told each move.
 */
public class DynamicGridView extends GridView {

    public interface DynamicGridAdapterInterface {
        void reorderItems(int originalPosition, int newPosition);

        int getColumnCount();

        boolean canReorder(int position);
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    /**
     * When it is false, startEditMode does nothing.
     */
    private boolean editModeEnabled = true;
    private boolean editMode;
    private OnDragListener dragListener;
    private int dragPosition = INVALID_POSITION;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditModeEnabled(boolean enabled) {
        editModeEnabled = enabled;
    }

    public void setWobbleInEditMode(boolean wobble) {
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void startEditMode() {
        if (editModeEnabled) {
            editMode = true;
        }
    }

    public void stopEditMode() {
        editMode = false;
        // Clears any drag, so a drag cut off by leaving edit mode does not carry over.
        dragPosition = INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editMode) {
            return super.onTouchEvent(event);
        }
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        DynamicGridAdapterInterface adapter = (DynamicGridAdapterInterface) getAdapter();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts only on an item the adapter allows to move; the down event is
                // consumed and never reaches GridView.
                if (position != INVALID_POSITION && adapter.canReorder(position)) {
                    dragPosition = position;
                    if (dragListener != null) {
                        dragListener.onDragStarted(position);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move over another movable cell swaps positions, and then dragPosition
                // follows the finger, so the next step starts from the new place. For example,
                // dragging item 2 over cell 5 calls reorderItems(2, 5), and going on to cell 4
                // then calls reorderItems(5, 4).
                if (dragPosition != INVALID_POSITION && position != INVALID_POSITION && position != dragPosition
                        && adapter.canReorder(position)) {
                    adapter.reorderItems(dragPosition, position);
                    ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                    if (dragListener != null) {
                        dragListener.onDragPositionsChanged(dragPosition, position);
                    }
                    dragPosition = position;
                }
                break;
            default:
                // For up, cancel and other actions: with no drag, the event goes to GridView so
                // that a tap still clicks; otherwise the drag ends and the event is consumed.
                if (dragPosition == INVALID_POSITION) {
                    return super.onTouchEvent(event);
                }
                dragPosition = INVALID_POSITION;
                break;
        }
        return true;
    }
}
