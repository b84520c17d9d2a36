/*
 * Shows local image files in a RecyclerView grid and lets the user select images by tapping them.
 * setItems supplies the list and onCreateViewHolder inflates each cell. onBindViewHolder loads the
 * file with Glide and shows the shadow overlay when the item is in selectedItems. Each cell's
 * click listener adds the bound item to selectedItems or removes it. getSelectedItems returns that
 * same list, so callers see later taps, and a positive maxSelectCount caps how many items it can
 * hold.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.gallery.ImageItem;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ImageItem> items;
    private ArrayList<String> selectedPaths;
    private Context context;
    private int maxSelectCount;
    private boolean multiSelect;
    private LayoutInflater inflater;
    /**
     * Matches go through ArrayList.contains and remove, so ImageItem's equals decides whether a
     * tapped item counts as already selected.
     */
    private ArrayList<ImageItem> selectedItems = new ArrayList<>();

    public ImageAdapter(Context context, int maxSelectCount, boolean multiSelect) {
        selectedPaths = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.maxSelectCount = maxSelectCount;
        this.multiSelect = multiSelect;
    }

    public ArrayList<ImageItem> getSelectedItems() {
        return selectedItems;
    }

    public void setItems(ArrayList<ImageItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns zero until setItems is called, so onBindViewHolder never reads a null list.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ImageItem item = items.get(position);
        final ImageViewHolder viewHolder = (ImageViewHolder) holder;
        if (selectedPaths != null) {
            // Recycled holders keep the previous item's overlay, so the shadow is reset on every
            // bind from the current selection.
            viewHolder.shadow.setVisibility(selectedItems.contains(item) ?
                    View.VISIBLE : View.INVISIBLE);
        }
        Glide.with(context).load(new File(item.getPath()))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.image);
        // The listener captures this bind's item and holder, so rebinding a recycled holder
        // replaces it with one for the new item.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedItems.contains(item)) {
                    viewHolder.shadow.setVisibility(View.INVISIBLE);
                    selectedItems.remove(item);
                } else {
                    // A zero or negative maxSelectCount means no limit. For example, with a limit
                    // of 3 and three items already selected, a tap on a fourth item is ignored and
                    // its overlay stays hidden.
                    if (maxSelectCount <= 0 || selectedItems.size() < maxSelectCount) {
                        viewHolder.shadow.setVisibility(View.VISIBLE);
                        selectedItems.add(item);
                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_image_select, parent, false);
        return new ImageViewHolder(view);
    }

    static class ImageViewHolder extends ClickViewHolder {

        @BindView(R.id.image)
        ImageView image;

        @BindView(R.id.image_shadow)
        ImageView shadow;

        public ImageViewHolder(View itemView) {
            super(itemView);
        }
    }

}
