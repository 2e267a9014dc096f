package com.brivedor.controller.dao;

/**
 * One row of the Cookie table that CookieManager reads.
 */
public class Cookie {

	private int cookieId;
	private String key;
	private String value;

	public int getCookieId() {
		return cookieId;
	}

	public void setCookieId(int cookieId) {
		this.cookieId = cookieId;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
