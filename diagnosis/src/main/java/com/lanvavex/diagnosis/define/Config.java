/*
 * Jackson XML model of a config root element; useWrapping = false makes each key and array entry
 * appear directly under the root instead of inside a wrapper element.
 */
package com.lanvavex.diagnosis.define;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.util.ArrayList;
import java.util.List;

@JacksonXmlRootElement(localName = "config")
public class Config {
	@JacksonXmlElementWrapper(useWrapping = false)
	private List<Key> key = new ArrayList<>();

	public List<Key> getKey() {
		return key;
	}

	public List<Array> getArray() {
		return array;
	}

	@JacksonXmlElementWrapper(useWrapping = false)
	private List<Array> array = new ArrayList<>();
	
	/**
	 * 添加key
	 * @param key
	 */
	public void addKey(Key key) {
		if(key != null) {
			this.key.add(key);
		}
	}
	/**
	 * 添加Array
	 * @param a
	 */
	public void addArray(Array a) {
		if(a != null) {
			this.array.add(a);
		}
	}
}
