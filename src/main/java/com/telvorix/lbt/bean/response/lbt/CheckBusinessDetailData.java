/*
 * Carries a return code, a list of BusinessDetailContent entries and two counts, all filled
 * through plain setters. The entries are instances of the inner class BusinessDetailContent, which
 * holds one entry's fields and needs an enclosing CheckBusinessDetailData to exist. No method
 * links the fields: total and totalPages are stored as given and never computed from rtnData.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;
import java.util.List;

public class CheckBusinessDetailData implements Serializable {

	/**
	 * Starts at 10001 and keeps that value until setRtnCode replaces it, so an object built
	 * without calling the setter still reports 10001.
	 */
	private int rtnCode = 10001;

	/**
	 * Null until setRtnData is called; the setter stores the caller's list itself, so later
	 * changes to that list show here.
	 */
	private List<BusinessDetailContent> rtnData;
	
	private int total;
	
	private int totalPages;

	public int getRtnCode() {
		return rtnCode;
	}

	public void setRtnCode(int rtnCode) {
		this.rtnCode = rtnCode;
	}

	public List<BusinessDetailContent> getRtnData() {
		return rtnData;
	}

	public void setRtnData(List<BusinessDetailContent> rtnData) {
		this.rtnData = rtnData;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	/**
	 * Non-static inner class: every instance keeps a reference to an enclosing
	 * CheckBusinessDetailData, so it is created as outer.new BusinessDetailContent(), and Java
	 * serialization of an entry writes that outer object too.
	 */
	public class BusinessDetailContent implements Serializable{
		
		/**
		 * The Integer fields in this class are wrappers, so an unset value reads as null rather
		 * than 0, and unboxing it into an int throws NullPointerException.
		 */
		private Integer serviceId ;

		
		private String serviceType ;
		/**
		 * 业务状态
		 */
		private Integer businessStatus;
		
		private String desc;
		
		private String logo;
		
		private String name;
		
		private Integer self;
		
		private String payTypeDesc;
		
		private String serverBeginTime;
		
		private String serverEndTime;
		
		private Integer maxMonth;
		
		/**
		 * Held as a binary double, so a decimal amount such as 0.1 is not stored exactly and any
		 * arithmetic on it carries rounding.
		 */
		private Double price;
		
		private Integer presentMonth;
		
		private Integer payType;


		public String getServiceType() {
			return serviceType;
		}

		public void setServiceType(String serviceType) {
			this.serviceType = serviceType;
		}

		public Integer getBusinessStatus() {
			return businessStatus;
		}

		public void setBusinessStatus(Integer businessStatus) {
			this.businessStatus = businessStatus;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPayTypeDesc() {
			return payTypeDesc;
		}

		public void setPayTypeDesc(String payTypeDesc) {
			this.payTypeDesc = payTypeDesc;
		}

		public String getServerBeginTime() {
			return serverBeginTime;
		}

		public void setServerBeginTime(String serverBeginTime) {
			this.serverBeginTime = serverBeginTime;
		}

		public String getServerEndTime() {
			return serverEndTime;
		}

		public void setServerEndTime(String serverEndTime) {
			this.serverEndTime = serverEndTime;
		}

		public Double getPrice() {
			return price;
		}

		public void setPrice(Double price) {
			this.price = price;
		}

		public Integer getSelf() {
			return self;
		}

		public void setSelf(Integer self) {
			this.self = self;
		}

		public Integer getServiceId() {
			return serviceId;
		}

		public void setServiceId(Integer serviceId) {
			this.serviceId = serviceId;
		}

		public Integer getMaxMonth() {
			return maxMonth;
		}

		public void setMaxMonth(Integer maxMonth) {
			this.maxMonth = maxMonth;
		}

		public Integer getPresentMonth() {
			return presentMonth;
		}

		public void setPresentMonth(Integer presentMonth) {
			this.presentMonth = presentMonth;
		}

		public Integer getPayType() {
			return payType;
		}

		public void setPayType(Integer payType) {
			this.payType = payType;
		}

		
		
		
	}
	

	/**
	 * Joins the four outer fields into one line; rtnData prints through List.toString, which uses
	 * each entry's default Object.toString because BusinessDetailContent does not override it.
	 */
	@Override
	public String toString() {
		return "FinderContentAndroidData [rtnCode=" + rtnCode + ", rtnData=" + rtnData + ", total=" + total
				+ ", totalPages=" + totalPages + "]";
	}



}
