/*
 * XML model of a named array that can nest to any depth. The name is written as an attribute, and
 * each key and nested array appears as a repeated element with no wrapper element.
 */
package com.lanvavex.diagnosis.define;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 脚本中的一个数组：名称、它的key和嵌套的array
 */
public class Array {
	@JacksonXmlProperty(isAttribute = true)
	private String name;

	@JacksonXmlElementWrapper(useWrapping = false)
	private List<Key> key = new ArrayList<>();

	@JacksonXmlElementWrapper(useWrapping = false)
	private List<Array> array = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Key> getKey() {
		return key;
	}

	public List<Array> getArray() {
		return array;
	}

	public void setArray(List<Array> array) {
		this.array = array;
	}

	/**
	 * Null keys are dropped. getKey returns the live list, so adding through it bypasses this
	 * check.
	 */
	public void addKey(Key key) {
		if (key != null) {
			this.key.add(key);
		}
	}
}
