/*
 * Describes one order price option with four String fields: a price name, a price, an ordres value
 * and a status. No field is parsed or checked here.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

/**
 * 订购资费
 */
public class OrdPrice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pricename;
	/**
	 * Price is text, so any sum or comparison has to parse it first.
	 */
	private String price;
	private String ordres;
	private String status;

	public String getPricename() {
		return pricename;
	}

	public void setPricename(String pricename) {
		this.pricename = pricename;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOrdres() {
		return ordres;
	}

	public void setOrdres(String ordres) {
		this.ordres = ordres;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
