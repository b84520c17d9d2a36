/*
 * Fills a grid of type entries, each showing its name plus an icon and color looked up from
 * TypeUtils. It also supports dragging: one position can be hidden while an item is being moved,
 * swapView reorders the backing list, and showHideView reveals every item again when the drag
 * ends.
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
import com.melsadex.join.homed.mobile.pingyao.font.Icon;
import com.melsadex.join.homed.mobile.pingyao.utils.TypeUtils;

import java.util.List;

public class GridViewAdapter extends BaseAdapter{
    private Context context;
    /**
     * -1 means that no item is hidden.
     */
    private int hidePosition = -1;
    private List<TypeListObject.TypeChildren> typeList ;
    
    public GridViewAdapter (Context context ,List<TypeListObject.TypeChildren> strList){
        this.context = context ;
        // Stores the caller's list without copying it, so removeView and swapView change the
        // caller's list as well.
        this.typeList = strList ;
    }
    @Override
    public int getCount() {
        return typeList.size();
    }
 
    @Override
    public TypeListObject.TypeChildren getItem(int position) {
        return typeList.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (null == v) {
        	v = LayoutInflater.from(context).inflate(R.layout.grid_item_typelist, parent, false);
        } 
    	TypeListObject.TypeChildren currentElement = typeList.get(position);
 
      	TypeUtils.TypeItemInfo info = null;
      	// Label position 0 means the lookup is by name; any other value is looked up by its
      	// decimal text, for example 106 gives the key "106". A key that misses still returns the
      	// type-102 fallback.
      	if(currentElement.getLabelPosition() == 0){
      		info = TypeUtils.getInstance().geTypeItemInfo(""+currentElement.getName());
      	}else{
      		info = TypeUtils.getInstance().geTypeItemInfo(""+currentElement.getLabelPosition());
      	}
    	if(info != null){
			TextView textView = (TextView) v.findViewById(R.id.text);
			TextView icon = (TextView) v.findViewById(R.id.icon);

				icon.setText(info.getIcon());
				Icon.applyTypeface(icon);
				icon.setTextColor(Color.parseColor(info.getColor()));
			textView.setText(currentElement.getName());

			// Visibility is set on every bind because a recycled view might still be GONE from a
			// row that was hidden earlier.
			if(position != hidePosition){
		        v.setVisibility(View.VISIBLE);

			}else{
		        v.setVisibility(View.GONE);
			}
		}

        return v;
    }
 
    //控制拖动时隐藏的位置是哪个
    public void hideView(int pos){
        hidePosition = pos ;
        notifyDataSetChanged();
    }
 
    //显示放下的ITEM
    public void showHideView(){
        hidePosition = -1;
        notifyDataSetChanged();
    }
    //移除view
    public void removeView(int pos){
        typeList.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * Trace with [A,B,C,D]. Dragging 1 to 3 adds B at index 4, giving [A,B,C,D,B], then removes
     * index 1, giving [A,C,D,B]. Dragging 3 to 1 adds D at index 1, giving [A,D,B,C,D], then
     * removes index 4, giving [A,D,B,C]. Equal positions leave the list unchanged and only hide
     * destPos.
     */
    public void swapView(int draggedPos,int destPos){
        //從前向後拖動，其它item依次前移
        if(draggedPos<destPos){
            typeList.add(destPos+1,getItem(draggedPos));
            typeList.remove(draggedPos);
        }
        //從後向前拖動，其它item依次後移
        else if(draggedPos>destPos){
            typeList.add(destPos,getItem(draggedPos));
            typeList.remove(draggedPos+1);
        }
        hidePosition = destPos;
        notifyDataSetChanged();
    }
    
   
}
