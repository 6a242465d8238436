/*
 * Holds one estimate row as text; the constructor takes title, price, then detail.
 */
package com.calrovia.buildercalc;

public class SmetaItemModel {
	public String title;
	public String detail;
	public String price;
	
	public SmetaItemModel(String _title, String _price, String _detail) {
		title = _title;
		price = _price;
		detail = _detail;
	}
}
