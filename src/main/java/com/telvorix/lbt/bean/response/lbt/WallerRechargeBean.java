/*
 * One top-up record: the int amount paid, the int amount of credit bought and the payment time as
 * text. No field is derived from another.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

/**
 * 充值明细
 */
public class WallerRechargeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int amount;
	/**
	 * Credit bought, stored separately from amount and not computed from it.
	 */
	private int buybean;
	private String paytime;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getBuybean() {
		return buybean;
	}

	public void setBuybean(int buybean) {
		this.buybean = buybean;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}
}
