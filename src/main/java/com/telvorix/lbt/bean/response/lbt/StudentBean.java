/*
 * Serializable type with no fields, so it carries no data beyond its type.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

/**
 * 学生
 */
public class StudentBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
