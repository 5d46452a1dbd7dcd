/*
 * Serializable photo-book entry combining an int type, a name, an int months value, a price, a
 * user name, a photo path and a payment date.
 */
package com.telvorix.lbt.bean.response;

import java.io.Serializable;

/**
 * 照片书类型/订购记录
 */
public class PicBookType implements Serializable {

	private static final long serialVersionUID = 1L;

	private int photoBookType;
	private String name;
	/**
	 * An int, so it defaults to 0 if never set.
	 */
	private int months;
	/**
	 * Price is a String, so it is shown as given with no rounding or currency handling.
	 */
	private String price;
	private String userName;
	private String photoPath;
	/**
	 * The payment date is text and is not parsed here.
	 */
	private String payMentDate;

	public int getPhotoBookType() {
		return photoBookType;
	}

	public void setPhotoBookType(int photoBookType) {
		this.photoBookType = photoBookType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMonths() {
		return months;
	}

	public void setMonths(int months) {
		this.months = months;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getPayMentDate() {
		return payMentDate;
	}

	public void setPayMentDate(String payMentDate) {
		this.payMentDate = payMentDate;
	}
}
