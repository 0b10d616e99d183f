package com.landicorp.xml;

import java.io.Serializable;

/**
 * A small object passed between screens in an Intent extra.
 */
public class IntentObjectDebug implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private int age;

	public IntentObjectDebug(String name, int age) {
		this.name = name;
		this.age = age;
	}

	public String getName() {
		return name;
	}

	public int getAge() {
		return age;
	}
}
