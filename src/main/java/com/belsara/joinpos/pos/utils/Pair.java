/*
 * Holds a name and a value with no setters; toString returns only the name, which is the text
 * adapter-based lists and spinners display.
 */
package com.belsara.joinpos.pos.utils;

/**
 * A display name with its value; lists and spinners show the name.
 */
public class Pair {

	private String name;
	private String value;

	public Pair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name;
	}
}
