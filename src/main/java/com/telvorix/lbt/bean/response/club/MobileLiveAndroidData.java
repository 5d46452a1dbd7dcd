/*
 * Response wrapper for MobileLive items that also carries a top-level liveId and teacherId. Both
 * are nullable Integers set apart from the inherited content.
 */
package com.telvorix.lbt.bean.response.club;

import com.telvorix.lbt.bean.response.AbstractAndroidResponse;

public class MobileLiveAndroidData extends AbstractAndroidResponse<MobileLive> {
    private Integer liveId;
    private Integer teacherId;

    public Integer getLiveId() {
        return liveId;
    }

    public void setLiveId(Integer liveId) {
        this.liveId = liveId;
    }

    public Integer getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(Integer teacherId) {
        this.teacherId = teacherId;
    }
}
