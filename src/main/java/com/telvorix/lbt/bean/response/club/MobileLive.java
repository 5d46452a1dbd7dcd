/*
 * Describes one live broadcast as listed to mobile clients: ids, title, start time, status,
 * teacher id and name, thumbnail, two prices, a type name and a look value. Every field is a
 * wrapper or string type, so each one reads as null when unset, and the accessors neither check
 * nor convert anything. toString renders all fields in declaration order.
 */
package com.telvorix.lbt.bean.response.club;

import java.io.Serializable;

public class MobileLive implements Serializable {
    private Integer liveid;
    /**
     * A second identifier held next to liveid; nothing here ties the two together.
     */
    private Integer dynamicId;
    private String livename;
    /**
     * Kept as the raw string, with no date parsing in this class.
     */
    private String begintime;
    private Integer status;
    private Integer teacherid;
    private String thumbnail;
    /**
     * Double prices use binary floating point, so sums such as 0.1 plus 0.2 do not come out
     * exactly 0.3. Null means no price was given.
     */
    private Double ordprice;
    private Double reviewprice;
    private String liveTypeName;
    private String teacherName;
    private Integer look;

    public Integer getLiveid() {
        return liveid;
    }

    public void setLiveid(Integer liveid) {
        this.liveid = liveid;
    }

    public Integer getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(Integer dynamicId) {
        this.dynamicId = dynamicId;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getTeacherid() {
        return teacherid;
    }

    public void setTeacherid(Integer teacherid) {
        this.teacherid = teacherid;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Double getOrdprice() {
        return ordprice;
    }

    public void setOrdprice(Double ordprice) {
        this.ordprice = ordprice;
    }

    
    public Double getReviewprice() {
		return reviewprice;
	}

	public void setReviewprice(Double reviewprice) {
		this.reviewprice = reviewprice;
	}

	public String getLiveTypeName() {
        return liveTypeName;
    }

    public void setLiveTypeName(String liveTypeName) {
        this.liveTypeName = liveTypeName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public Integer getLook() {
        return look;
    }

    public void setLook(Integer look) {
        this.look = look;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not, so a null livename
        // prints livename='null' while a null status prints status=null.
        return "MobileLive{" +
                "liveid=" + liveid +
                ", dynamicId=" + dynamicId +
                ", livename='" + livename + '\'' +
                ", begintime='" + begintime + '\'' +
                ", status=" + status +
                ", teacherid=" + teacherid +
                ", thumbnail='" + thumbnail + '\'' +
                ", ordprice=" + ordprice +
                ", reviewprice=" + reviewprice +
                ", liveTypeName='" + liveTypeName + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", look=" + look +
                '}';
    }
}
