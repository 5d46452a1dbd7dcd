/*
 * Binds AbstractAndroidResponse's type parameter to the nested LiveDetailsBean, which carries one
 * live record's details, and adds its own liveTimeUnit and livePriceUnit. The nested bean declares
 * fields with the same two names, but no code copies values between the outer object and its bean,
 * so each level must be set on its own. Both classes are plain holders: setters store values as
 * given, with no range, null or consistency checks, and list fields keep the caller's list.
 */
package com.telvorix.lbt.bean.response.lbt;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

import java.io.Serializable;
import java.util.List;

public class LiveDetailsData extends AbstractAndroidResponse<LiveDetailsData.LiveDetailsBean> {
    /**
     * 直播时长单位
     */
    private double liveTimeUnit;

    /**
     * 直播保密单位
     */
    private double livePriceUnit;
    
    /**
     * Returns the outer-level value only, not the one in any nested LiveDetailsBean; reads 0.0
     * until set.
     */
    public double getLiveTimeUnit() {
        return liveTimeUnit;
    }

    public void setLiveTimeUnit(double liveTimeUnit) {
        this.liveTimeUnit = liveTimeUnit;
    }

    public double getLivePriceUnit() {
        return livePriceUnit;
    }

    public void setLivePriceUnit(double livePriceUnit) {
        this.livePriceUnit = livePriceUnit;
    }

    /**
     * Static nested class, so it can be built with new LiveDetailsData.LiveDetailsBean() and needs
     * no outer instance.
     */
    public static class LiveDetailsBean implements Serializable {

        /**
         * The int fields default to 0, so an unset id, status or counter reads as 0 and cannot be
         * told apart from a real 0.
         */
        private int liveid;

        private int liveobjtype;

        private String livename;

        private String liveTypeName;

        /**
         * Start time kept as text; beginSecond is a separate int and is not derived from it.
         */
        private String begintime;

        private int status;

        private String senderName;

        private String senderNickName;

        private String senderPhotoPath;

        private String liveinfo;

        private String userinfo;

        private int auth;

        private int isAtt;

        private String remark;

        private String schoolName;

        private String schoolLogo;

        private String schoolInfo;

        /**
         * The list fields are null until set and hold the caller's list itself, so edits made
         * through the original list show here.
         */
        private List<String> objNames;

        private List<String> liveInfoPics;

        /**
         * userid and myId are separate fields; nothing here compares them.
         */
        private int userid;

        private int roomId;

        /**
         * 阅览总数
         */
        private int views;

        /**
         * 设置的阅览总数
         */
        private int setingViews;
        /**
         * 观看总数
         */
        private String allViews;

        /**
         * Integer rather than int, so a missing school reads as null; unboxing it into an int
         * throws NullPointerException.
         */
        private Integer schoolId;

        /**
         * url and pushUrl are independent strings; neither is built from streamname or roomId
         * here.
         */
        private String url;
        
        /**
         * 直播推流url
         */
        private String pushUrl;

        private String thumbnail;

        /**
         * No check keeps minTime at or below maxTime; both are stored as given.
         */
        private int minTime;

        private int maxTime;

        /**
         * push, free and look are stored as plain ints with no range check.
         */
        private int push;

        private int beginSecond;

        private int isCheck;

        private int free;

        private int look;

        /**
         * 直播价格
         */
        private double reviewprice;
        /**
         * 直播保密价格
         */
        private Double ordPrice;
        /**
         * 直播时长单位
         */
        private double liveTimeUnit;
        /**
         * 直播保密单位
         */
        private double livePriceUnit;
        
        /**
         * 用户自己id
         */
        private int myId;
        /**
         * 所属APP id
         */
        private int app;
        /**
         * 流名称
         */
        private String streamname;

        public int getLiveid() {
            return liveid;
        }

        public void setLiveid(int liveid) {
            this.liveid = liveid;
        }

        public int getLiveobjtype() {
            return liveobjtype;
        }

        public void setLiveobjtype(int liveobjtype) {
            this.liveobjtype = liveobjtype;
        }

        public String getLivename() {
            return livename;
        }

        public void setLivename(String livename) {
            this.livename = livename;
        }

        public String getLiveTypeName() {
            return liveTypeName;
        }

        public void setLiveTypeName(String liveTypeName) {
            this.liveTypeName = liveTypeName;
        }

        public String getBegintime() {
            return begintime;
        }

        public void setBegintime(String begintime) {
            this.begintime = begintime;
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

        public String getLiveinfo() {
            return liveinfo;
        }

        public void setLiveinfo(String liveinfo) {
            this.liveinfo = liveinfo;
        }

        public String getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(String userinfo) {
            this.userinfo = userinfo;
        }

        public int getAuth() {
            return auth;
        }

        public void setAuth(int auth) {
            this.auth = auth;
        }

        /**
         * isAtt and isCheck are separate ints and are read and set independently.
         */
        public int getIsAtt() {
            return isAtt;
        }

        public void setIsAtt(int isAtt) {
            this.isAtt = isAtt;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public Integer getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(Integer schoolId) {
            this.schoolId = schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getSchoolLogo() {
            return schoolLogo;
        }

        public void setSchoolLogo(String schoolLogo) {
            this.schoolLogo = schoolLogo;
        }

        public String getSchoolInfo() {
            return schoolInfo;
        }

        public void setSchoolInfo(String schoolInfo) {
            this.schoolInfo = schoolInfo;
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

        public String getPushUrl() {
            return pushUrl;
        }

        /**
         * Stores any string, including null; no URL validation happens here.
         */
        public void setPushUrl(String pushUrl) {
            this.pushUrl = pushUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public int getMinTime() {
            return minTime;
        }

        public void setMinTime(int minTime) {
            this.minTime = minTime;
        }

        public int getMaxTime() {
            return maxTime;
        }

        public void setMaxTime(int maxTime) {
            this.maxTime = maxTime;
        }

		public int getRoomId() {
			return roomId;
		}

		public void setRoomId(int roomId) {
			this.roomId = roomId;
		}

		public int getPush() {
			return push;
		}

		public void setPush(int push) {
			this.push = push;
		}

		public int getFree() {
			return free;
		}

		public void setFree(int free) {
			this.free = free;
		}

		public int getLook() {
			return look;
		}

		public void setLook(int look) {
			this.look = look;
		}

		/**
		 * Primitive double, so it reads 0.0 when unset; decimal amounts held as binary doubles may
		 * not be exact.
		 */
		public double getReviewprice() {
			return reviewprice;
		}

		public void setReviewprice(double reviewprice) {
			this.reviewprice = reviewprice;
		}

		public int getBeginSecond() {
			return beginSecond;
		}

		/**
		 * Accepts negative values too; no bound is enforced.
		 */
		public void setBeginSecond(int beginSecond) {
			this.beginSecond = beginSecond;
		}

		/**
		 * Bean-level copy of liveTimeUnit, distinct from the outer LiveDetailsData field of the
		 * same name.
		 */
		public double getLiveTimeUnit() {
			return liveTimeUnit;
		}

		public void setLiveTimeUnit(double liveTimeUnit) {
			this.liveTimeUnit = liveTimeUnit;
		}

		/**
		 * Like getLiveTimeUnit, reads only this bean's field, never the outer one.
		 */
		public double getLivePriceUnit() {
			return livePriceUnit;
		}

		public void setLivePriceUnit(double livePriceUnit) {
			this.livePriceUnit = livePriceUnit;
		}

		public int getIsCheck() {
			return isCheck;
		}

		public void setIsCheck(int isCheck) {
			this.isCheck = isCheck;
		}

		public int getMyId() {
			return myId;
		}

		public void setMyId(int myId) {
			this.myId = myId;
		}

		public int getApp() {
			return app;
		}

		public void setApp(int app) {
			this.app = app;
		}

		/**
		 * Returns streamname as stored; nothing here builds it from liveid or other fields.
		 */
		public String getStreamname() {
			return streamname;
		}

		public void setStreamname(String streamname) {
			this.streamname = streamname;
		}

		/**
		 * May return null, since ordPrice is a Double wrapper; assigning the result to a double
		 * when unset throws NullPointerException.
		 */
		public Double getOrdPrice() {
			return ordPrice;
		}

		public void setOrdPrice(Double ordPrice) {
			this.ordPrice = ordPrice;
		}

		/**
		 * Returns the stored list itself, so callers that modify it change this bean's state.
		 */
		public List<String> getObjNames() {
			return objNames;
		}

		/**
		 * Replaces the reference, not the contents; passing null clears it.
		 */
		public void setObjNames(List<String> objNames) {
			this.objNames = objNames;
		}

		public List<String> getLiveInfoPics() {
			return liveInfoPics;
		}

		public void setLiveInfoPics(List<String> liveInfoPics) {
			this.liveInfoPics = liveInfoPics;
		}

		/**
		 * views, setingViews and allViews are three separate fields; none is computed from
		 * another, and allViews is text.
		 */
		public int getViews() {
			return views;
		}

		public void setViews(int views) {
			this.views = views;
		}

		public int getSetingViews() {
			return setingViews;
		}

		/**
		 * Setting this does not change views or allViews.
		 */
		public void setSetingViews(int setingViews) {
			this.setingViews = setingViews;
		}

		public String getAllViews() {
			return allViews;
		}

		public void setAllViews(String allViews) {
			this.allViews = allViews;
		}


        
    }


}
