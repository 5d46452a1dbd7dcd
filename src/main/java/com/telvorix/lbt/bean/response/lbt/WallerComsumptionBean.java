/*
 * One spending record: an int expense type code, the int amount spent, a text description and an
 * add time kept as a String. No value is checked.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

/**
 * 贝豆消费明细
 */
public class WallerComsumptionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int expensetype;
	/**
	 * Amount as an int; whether its sign carries meaning is not defined here.
	 */
	private int consumebean;
	private String description;
	private String addtime;

	public int getExpensetype() {
		return expensetype;
	}

	public void setExpensetype(int expensetype) {
		this.expensetype = expensetype;
	}

	public int getConsumebean() {
		return consumebean;
	}

	public void setConsumebean(int consumebean) {
		this.consumebean = consumebean;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
