/*
 * Plain holder of a room's id, poster URL and new poster path, subtype and title.
 */
package com.melsadex.join.mobile.live.entity;

import java.io.Serializable;

public class RoomInfoRequest implements Serializable {

	public String roomid;
	public String posterUrl;
	public String subtype;
	public String title;
	public String newPosterPath;

}
