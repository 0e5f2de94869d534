/*
 * Stand-in for the in-app billing helper's product details: here, the price alone.
 */
package com.utils;

public class SkuDetails {
	private final String price;

	SkuDetails(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
