/*
 * Adapts a list of category children to grid cells, styling each cell's icon text and colour from
 * the category registry. One position can be marked as selected, and its cell is hidden. moveItem
 * reorders the list in place and moves that mark to the item's new position.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.util.CategoryRegistry;
import com.melsadex.join.homed.style.ViewStyler;

import java.util.List;

public class TypeGridAdapter extends BaseAdapter {
    private List<TypeListObject.TypeChildren> types;
    private Context context;
    private int selectedPosition = -1;

    /**
     * Keeps the caller's own list, so changes made by moveItem are visible to its owner.
     */
    public TypeGridAdapter(Context context, List<TypeListObject.TypeChildren> types) {
        this.context = context;
        this.types = types;
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    /**
     * Inserts before removing, so the removal index shifts. [A,B,C,D] moving 0 to 2 goes through
     * [A,B,C,A,D] to [B,C,A,D]; moving 3 to 1 goes through [A,D,B,C,D] to [A,D,B,C]. Equal
     * positions change nothing but the selection.
     */
    public void moveItem(int oldPosition, int newPosition) {
        if (oldPosition < newPosition) {
            types.add(newPosition + 1, getChild(oldPosition));
            types.remove(oldPosition);
        } else if (oldPosition > newPosition) {
            types.add(newPosition, getChild(oldPosition));
            types.remove(oldPosition + 1);
        }
        selectedPosition = newPosition;
        notifyDataSetChanged();
    }

    public TypeListObject.TypeChildren getChild(int position) {
        return types.get(position);
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return getChild(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever moveItem reorders items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.grid_item_typelist, parent, false);
        }

        TypeListObject.TypeChildren child = types.get(position);
        // The registry key is the name when the label position is 0, and otherwise the label
        // position as text. With no match, the view is returned without being rebound.
        CategoryRegistry.CategoryInfo info = CategoryRegistry.getInstance().getCategory(child.getLabelPosition() == 0 ? child.getName() + "" : child.getLabelPosition() + "");
        if (info == null) {
            return view;
        }
        TextView textView = (TextView) view.findViewById(R.id.text);
        TextView iconView = (TextView) view.findViewById(R.id.icon);
        iconView.setText(info.getIconText());

        ViewStyler.style(iconView);

        // The colour string must parse, or parseColor throws IllegalArgumentException.
        iconView.setTextColor(Color.parseColor(info.getColor()));
        textView.setText(child.getName());

        // Visibility is set both ways because cells are recycled, so a formerly selected cell
        // shows again once the mark moves.
        if (position == selectedPosition) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);

        }
        return view;
    }

}
