/*
 * Holds one menu entry's icon glyph text and display name.
 */
package com.pelretia.model;

public class MenuModel {

	public String icon;
	public String name;
	
	public MenuModel(String iconText, String name) {
		this.icon = iconText;
		this.name = name;
	}
	
}
