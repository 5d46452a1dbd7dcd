// Stand-in for the Aliyun VOD short-video upload SDK (com.alibaba.sdk.android.vod.upload), written from this app's callers; no vendor code.
package com.alibaba.sdk.android.vod.upload.model;

/** Title, description and category of the uploaded video. */
public class SvideoInfo {
    private String title;
    private String desc;
    private Integer cateId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCateId(Integer cateId) {
        this.cateId = cateId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public Integer getCateId() {
        return cateId;
    }
}
