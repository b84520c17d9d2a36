/*
 * Lets the user reorder images in a staggered grid by dragging, and delete one by dropping it near
 * the bottom of the list. The images and selectedImages lists are kept index-aligned: every swap
 * and removal is applied to both, and the adapter is notified afterwards. Long-press dragging is
 * off, so a drag has to be started through ItemTouchHelper.startDrag. The removing flag links two
 * callbacks: getAnimationDuration sets it when the dragged item is released, and onChildDraw reads
 * it to delete the item if it lies in the delete zone.
 */
package com.dalrero.kindergarten.ui;

import android.graphics.Canvas;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.dalrero.kindergarten.adapter.brvah.AddCircleImgAdapter;

import java.util.Collections;
import java.util.List;

public class ItemTouchCallback extends ItemTouchHelper.Callback {
    private List<Uri> images;
    private List<Uri> selectedImages;
    private AddCircleImgAdapter adapter;
    /**
     * Both flags stay 0, so items can be neither dragged nor swiped, until getMovementFlags sees a
     * StaggeredGridLayoutManager.
     */
    private int dragFlags;
    private int swipeFlags;
    private boolean removing;

    private DragStateListener dragListener;

    public interface DragStateListener {
        void setDeleteHighlight(boolean isHighlight);

        void setDragVisible(boolean isVisible);
    }

    public ItemTouchCallback(AddCircleImgAdapter adapter, List<Uri> images, List<Uri> selectedImages) {
        this.adapter = adapter;
        this.images = images;
        this.selectedImages = selectedImages;
    }

    private void resetDragState() {
        if (dragListener != null) {
            dragListener.setDeleteHighlight(false);
            dragListener.setDragVisible(false);
        }
        removing = false;
    }

    public void setDragListener(DragStateListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setImages(List<Uri> images) {
        this.images = images;
    }

    public void setSelectedImages(List<Uri> selectedImages) {
        this.selectedImages = selectedImages;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        adapter.notifyDataSetChanged();
        resetDragState();
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // ItemTouchHelper asks for this duration when a drag ends and the item animates to its
        // place, so the flag marks the release.
        removing = true;
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT;
            swipeFlags = 0;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        //不允许最后一个与其他位置交换
        if (toPosition != images.size() - 1) {
            if (images.size() - 1 == fromPosition) {
                return true;
            }
            //交换位置都在一边，而且往后移位置
            if (fromPosition < toPosition) {
                // Moving one step at a time shifts the items in between. From 1 to 3, the swaps
                // (1,2) then (2,3) put the dragged item at 3 and move the items that were at 2 and
                // 3 back one place.
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(images, i, i + 1);
                    Collections.swap(selectedImages, i, i + 1);
                }
            } else {
                //交换位置都在一边，而且往前移位置
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(images, i, i - 1);
                    Collections.swap(selectedImages, i, i - 1);
                }
            }
            adapter.notifyItemMoved(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        //当状态变为拖拽时
        if (ItemTouchHelper.ACTION_STATE_DRAG == actionState) {
            if (dragListener != null) {
                dragListener.setDragVisible(true);
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (dragListener == null) {
            return;
        }
        //拖到列表底部时进入删除区域
        if (dY >= recyclerView.getHeight() - viewHolder.itemView.getBottom() - 50) {
            dragListener.setDeleteHighlight(true);
            if (removing) {
                viewHolder.itemView.setVisibility(View.INVISIBLE);
                // Both lists lose the item at the same index, so they stay aligned, and returning
                // before super skips drawing the dragged offset.
                selectedImages.remove(viewHolder.getAdapterPosition());
                images.remove(viewHolder.getAdapterPosition());
                adapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                //重置状态
                resetDragState();
                return;
            }
        } else {
            // If the item is already invisible, the drag UI is hidden too; the delete highlight is
            // cleared whenever the item is outside the zone.
            if (View.INVISIBLE == viewHolder.itemView.getVisibility()) {
                dragListener.setDragVisible(false);
            }
            dragListener.setDeleteHighlight(false);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
