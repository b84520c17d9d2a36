/*
 * Row for a sectioned list adapter: either an item row wrapping a DetailEntry or a header row
 * carrying only a text.
 */
package com.briverex.party.pingyao.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class DetailSection extends SectionEntity<DetailEntry> {
	

	public DetailSection(DetailEntry detailEntry) {
		super(detailEntry);
	}

	public DetailSection(boolean isHeader, String header){
		super(isHeader, header);
	}

}
