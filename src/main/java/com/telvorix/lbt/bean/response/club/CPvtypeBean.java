/*
 * Declares no fields besides serialVersionUID, so instances hold no data.
 */
package com.telvorix.lbt.bean.response.club;

import java.io.Serializable;

/**
 * 图片展示类型
 */
public class CPvtypeBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
