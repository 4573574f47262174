/*
 * Maps a <config> XML root for Jackson XML to two lists, one of Key and one of Array entries. Each
 * entry is read and written as a repeated element directly under the root. The add methods ignore
 * null, and the getters return the live lists.
 */
package com.lanvavex.engineer_online.define;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lanvavex.diagnosis.define.Array;
import com.lanvavex.diagnosis.define.Key;

import java.util.ArrayList;
import java.util.List;

@JacksonXmlRootElement(localName = "config")
public class Config {
	
	/**
	 * With wrapping off, each Key is a <key> element beside its siblings, with no enclosing list
	 * element.
	 */
	@JacksonXmlElementWrapper(useWrapping = false)
	private List<Key> key = new ArrayList<>();
	@JacksonXmlElementWrapper(useWrapping = false)
	private List<Array> array = new ArrayList<>();
		
	
	public List<Key> getKey() {
		return key;
	}
	
	public List<Array> getArray() {
		return array;
	}
		
	/**
	 * A null argument is dropped silently, so the lists never gain a null through these methods.
	 */
	public void addKey(Key key) {
		if (key != null) {
			this.key.add(key);			
		}
	}
	
	public void addArray(Array array) {
		if (array != null) {
			this.array.add(array);			
		}
	}

}
