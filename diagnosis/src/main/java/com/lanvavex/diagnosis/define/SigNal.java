/*
 * A plain mutable holder of five text fields, each with a getter and a setter that do no checking.
 * Every field starts null.
 */
package com.lanvavex.diagnosis.define;

/**
 * One signal taken from a log: a decoded value, a DTC, a reply or a status line.
 */
public class SigNal {

	private String id;

	private String name;

	private String value;

	private String note;

	/**
	 * 保留字段1，解析器用它记录故障码状态
	 */
	private String reserved1;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getReserved1() {
		return reserved1;
	}

	public void setReserved1(String reserved1) {
		this.reserved1 = reserved1;
	}

	@Override
	public String toString() {
		// String concatenation prints unset fields as "null", so an empty instance shows "SigNal
		// [id=null, name=null, value=null, note=null, reserved1=null]".
		return "SigNal [id=" + id + ", name=" + name + ", value=" + value + ", note=" + note + ", reserved1="
				+ reserved1 + "]";
	}

}
