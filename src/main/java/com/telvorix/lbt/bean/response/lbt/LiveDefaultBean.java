/*
 * Serializable record for one live item: ids, names, sender details, status and counters as plain
 * fields with getters and setters, and no logic of its own.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

public class LiveDefaultBean implements Serializable {

    /**
     * The int fields in this class read 0 when never set, so a 0 cannot be told apart from a
     * missing value.
     */
    private int liveid;

    private String livename;

    private int status;

    /**
     * Kept as text; no parsing or format check is done here.
     */
    private String begintime;

    private String thumbnail;

    private int userid;

    /**
     * senderName and senderNickName are independent; neither is filled from the other.
     */
    private String senderName;
    
    private String senderNickName;

    private String senderPhotoPath;
    
    private String remark;
    
    /**
     * Stored as given; nothing in this class checks or acts on it.
     */
    private int auth;

    /**
     * 直播间关注地位置
     */
    private int position;
    
    /**
     * 是否关注直播
     */
    private int isCheck;

    /**
     * Held as a String, unlike the int fields, so it can carry formatted text and is null until
     * set.
     */
    private String allViews;

    public int getLiveid() {
        return liveid;
    }

    public void setLiveid(int liveid) {
        this.liveid = liveid;
    }

    public String getLivename() {
        return livename;
    }

    public void setLivename(String livename) {
        this.livename = livename;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public void setSenderNickName(String senderNickName) {
        this.senderNickName = senderNickName;
    }

	public String getSenderPhotoPath() {
		return senderPhotoPath;
	}

	public void setSenderPhotoPath(String senderPhotoPath) {
		this.senderPhotoPath = senderPhotoPath;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getAuth() {
		return auth;
	}

	public void setAuth(int auth) {
		this.auth = auth;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getIsCheck() {
		return isCheck;
	}

	/**
	 * Accepts any int; no code here limits it to particular values.
	 */
	public void setIsCheck(int isCheck) {
		this.isCheck = isCheck;
	}

	public String getAllViews() {
		return allViews;
	}

	public void setAllViews(String allViews) {
		this.allViews = allViews;
	}

	
}
