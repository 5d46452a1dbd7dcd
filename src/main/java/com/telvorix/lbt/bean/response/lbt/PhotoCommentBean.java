/*
 * Serializable type with no fields, so it carries no data beyond its type.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

/**
 * 照片评论
 */
public class PhotoCommentBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
