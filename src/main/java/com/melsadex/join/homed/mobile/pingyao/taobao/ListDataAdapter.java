/*
 * Wraps an ArrayList as a ListSource, passing size and indexOf straight through, while getItem
 * returns an empty string instead of throwing when the position falls outside the list.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import java.util.ArrayList;

public class ListDataAdapter<T> implements ListSource {
	private ArrayList<T> items;
	private int limit;
	
	public ListDataAdapter(ArrayList<T> list){
		this(list,4);
	}
	
	public ListDataAdapter(ArrayList<T> list, int limit){
		items = list;
		this.limit = limit;
	}
	
	@Override
	public int size() {
		return items.size();
	}
	
	@Override
	public int indexOf(Object object){
		return items.indexOf(object);
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : "";
	}
}
