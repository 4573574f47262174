/*
 * A name/value pair that Jackson writes as two attributes of one element. The no-argument
 * constructor leaves both fields null until the setters fill them.
 */
package com.lanvavex.diagnosis.define;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

/**
 * 脚本中的一个键值对
 */
public class Key {
	@JacksonXmlProperty(isAttribute = true)
	private String name;

	@JacksonXmlProperty(isAttribute = true)
	private String value;

	public Key() {
	}

	public Key(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
