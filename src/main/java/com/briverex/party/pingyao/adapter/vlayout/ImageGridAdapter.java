/*
 * Supplies a grid with image cells built from local file paths, each cell showing its file through
 * Glide above a delete button. Callers hand in a path list with setImagePaths, and the adapter
 * keeps that same list object. As a result, clear and delete clicks change the caller's list in
 * place and then ask the grid to redraw. Cell views are recycled through a holder stored as the
 * view's tag.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.briverex.party.pingyao.R;

import java.io.File;
import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Null until setImagePaths is called, and getCount reports zero cells in that state.
     */
    private ArrayList<String> imagePaths;

    public ImageGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Does nothing while no list has been set, so no redraw is requested then.
     */
    public void clear() {
        if (imagePaths != null) {
            imagePaths.clear();
            notifyDataSetChanged();
        }
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
        notifyDataSetChanged();
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths == null ? 0 : imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageGridHolder holder;
        // A new cell is inflated and its two image views are looked up once; a recycled cell
        // reuses the holder kept in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_image_grid, parent, false);
            holder = new ImageGridHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_image);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.image_delete);
            convertView.setTag(holder);
        } else {
            holder = (ImageGridHolder) convertView.getTag();
        }

        if (imagePaths != null) {
            // Loads the file straight from local storage with Glide's disk cache turned off for
            // it.
            Glide.with(context).load(new File(imagePaths.get(position))).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.image);
        }
        // A new listener is attached on every bind and replaces the one left from the cell's
        // previous position; a click removes that position from the shared list and redraws.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagePaths.remove(position);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    class ImageGridHolder {
        public ImageView image;
        public ImageView deleteButton;
    }
}
