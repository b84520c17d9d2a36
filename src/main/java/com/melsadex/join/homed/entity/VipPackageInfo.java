/*
 * Describes one package listed under a VIP condition: id, name, description, Price options, usable
 * and available durations, target type, binding restriction, and the renewable and auto_renew
 * flags. Getters expose only the name, id, prices, target type and usable duration.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VipPackageInfo implements Serializable {

	@Expose
	private long package_id;
	@Expose
	private String name;
	@Expose
	private String desc;
	@Expose
	@SerializedName("price")
	private List<Price> price;
	@Expose
	private UsableDuration usable_duration;
	@Expose
	private int target_type;
	@Expose
	private int binding_restrict;
	@Expose
	private ValidDuration available_duration;
	@Expose
	private int renewable;
	@Expose
	private int auto_renew;

	public String getName() {
		return name;
	}

	public long getPackage_id() {
		return package_id;
	}

	public List<Price> getPrice() {
		return price;
	}

	public int getTarget_type() {
		return target_type;
	}
	
	public UsableDuration getUsable_duration() {
		return usable_duration;
	}

}
