/*
 * Holds a channel reply in public fields: name and number, play URLs, rates, play token, area,
 * purchase flag and the abstract text.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MonitorInfo extends BaseResponse {

	public String chnl_name;
	/** 摄像头播放地址 **/
	public List<String> demand_url;
	public List<String> rate_list;
	public String play_token;
	/** 频道对应的CHNL_NUM **/
	public int chnl_num;
	public long area_id;
	public int is_purchased;

	@Expose
	@SerializedName(value = "abstract")
	private String abstract_Introduction;

}
