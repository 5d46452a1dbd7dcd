/*
 * One earnings record: an int type code, a name, an int amount and an int duration. The unit of
 * the duration is not defined in this class.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

/**
 * 收益明细
 */
public class WallerProfitDetailedBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Type code as an int; its values are not listed here.
	 */
	private int type;
	private String name;
	private int consumerbeans;
	private int durationtime;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getConsumerbeans() {
		return consumerbeans;
	}

	public void setConsumerbeans(int consumerbeans) {
		this.consumerbeans = consumerbeans;
	}

	public int getDurationtime() {
		return durationtime;
	}

	public void setDurationtime(int durationtime) {
		this.durationtime = durationtime;
	}
}
