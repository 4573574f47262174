/*
 * Holds one DTC row as Strings: pvalue, pcode, fmi, spn, an English description, notes and desc.
 * getDtcCode and setDtcCode are a second name for pvalue, so both pairs read and write the same
 * field.
 */
package com.lanvavex.engineer_online.define.excel;

public class ParseDtcBean {
	
	private String pvalue;
	
	private String pcode;
	
	private String fmi; 
	
	private String spn;
	
	private String describeENG;
	
	private String note;
	
	private String noteENG;
	
	private String desc;

	/**
	 * Trims on read, not on store, and throws NullPointerException if pcode was never set.
	 */
	public String getPcode() {
		return pcode.trim();
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Shows only pcode and desc, and shows pcode untrimmed.
	 */
	@Override
	public String toString() {
		return "ParseDtcBean [pcode=" + pcode + ", desc=" + desc + "]";
	}

	public String getDtcCode() {
		return pvalue;
	}

	public void setDtcCode(String dtcCode) {
		this.pvalue = dtcCode;
	}

	public String getPvalue() {
		return pvalue;
	}

	public void setPvalue(String pvalue) {
		this.pvalue = pvalue;
	}

	public String getFmi() {
		return fmi;
	}

	public void setFmi(String fmi) {
		this.fmi = fmi;
	}

	public String getSpn() {
		return spn;
	}

	public void setSpn(String spn) {
		this.spn = spn;
	}

	public String getDescribeENG() {
		return describeENG;
	}

	public void setDescribeENG(String describeENG) {
		this.describeENG = describeENG;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNoteENG() {
		return noteENG;
	}

	public void setNoteENG(String noteENG) {
		this.noteENG = noteENG;
	}
}
