/*
 * Serializable holder for a single text field, the name of one disease, with nothing else and no
 * validation.
 */
package com.telvorix.lbt.bean.response.lbt;

import java.io.Serializable;

/**
 * 疾病
 */
public class DiseaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
