/*
 * Generic envelope for mobile responses: a status code, a list payload of the subclass's element
 * type, a result string and an optional total count. Subclasses fix the element type and may add
 * fields.
 */
package com.telvorix.lbt.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * 移动端响应基类
 */
public abstract class AbstractAndroidResponse<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    // 返回码
    private int rtnCode = 10001;

    //返回数据
    private List<T> rtnData;

    // 结果
    private String result;

    // 有些页面要显示一共多少数量
    private Long total;

    public int getRtnCode() {
        return rtnCode;
    }

    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }
    public List<T> getRtnData() {
        return rtnData;
    }

    public void setRtnData(List<T> rtnData) {
        this.rtnData = rtnData;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }
}
