/*
 * Declares no fields, so an instance carries nothing beyond its type.
 */
package com.telvorix.lbt.bean.response;

import java.io.Serializable;

/**
 * 即时通讯 token
 */
public class RMTokenBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
