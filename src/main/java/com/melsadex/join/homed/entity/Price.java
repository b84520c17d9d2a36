/*
 * Describes one price option parsed by Gson, with id, name, currency, amount, platform, durations
 * and VassetInfo. Only amount can be read or changed.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Price implements Serializable {

	@SerializedName(value = "price_id")
	public String priceId;

	@SerializedName(value = "price_name")
	public String priceName;

	@Expose
	private Integer currency;

	@Expose
	private Integer amount;
	@Expose
	private Integer business_plateform;
	@Expose
	private ValidDuration valid_duration;
	@Expose
	private UsableDuration usable_duration;
	@Expose
	private VassetInfo vasset_info;

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

}
