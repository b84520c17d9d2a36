/*
 * One event of a room: id and name, start and end times, a times value, the demand_url list and
 * posters.
 */
package com.melsadex.join.mobile.live.entity;

import com.melsadex.join.homed.entity.PosterList;

import java.io.Serializable;
import java.util.List;

public class RoomEventItem implements Serializable {

	public long event_id;
	public String event_name;
	public long start_time;
	public long end_time;
	public long times;
	public List<String> demand_url;
	public PosterList poster_list;

}
