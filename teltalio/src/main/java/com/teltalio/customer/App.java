package com.teltalio.customer;

/**
 * One tab of the home screen.
 */
public class App {

	public int id;
	public String name;
	public int iconId;

	public App(int id, String name, int iconId) {
		this.id = id;
		this.name = name;
		this.iconId = iconId;
	}
}
