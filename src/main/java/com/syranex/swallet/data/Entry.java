package com.syranex.swallet.data;

/**
 * One name/value pair of an entry's S_ table, with the row's _id.
 */
public class Entry {
	public int id;
	public String name;
	public String value;

	/**
	 * id is the row's _id in the S_ table, not a position in any list.
	 */
	public Entry(int id, String name, String value) {
		this.id = id;
		this.name = name;
		this.value = value;
	}
}
