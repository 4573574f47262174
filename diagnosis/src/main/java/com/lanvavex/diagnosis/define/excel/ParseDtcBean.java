/*
 * Mutable holder for one parsed fault-code entry: a code, a value, fmi, spn, English description
 * and notes, and a description, each read and written through plain accessors.
 */
package com.lanvavex.diagnosis.define.excel;

/**
 * Description: 解析出的数据<br>
 */
public class ParseDtcBean {
	private String pcode;// 数据编码
	private String pvalue;//数据
	
	private String fmi;
	private String spn;
	private String describeENG;
	private String note;
	private String noteENG;
	
	private String desc;//数据描述

	
	/**
	 * 获取数据码
	 * @return pcode
	 */
	public String getPcode() {
		// Trims on every read, so an unset pcode throws NullPointerException here, while toString
		// prints the raw, untrimmed value.
		return pcode.trim();
	}

	
	/**
	 * 设置数据码
	 * @param pcode
	 */
	public void setPcode(String pcode) {
		this.pcode = pcode;
	}
	
	/**
	 * 获取数据描述DESC
	 * @return desc
	 */
	public String getDesc() {
		return desc;
	}

	
	/**
	 * 设置数据描述
	 * @param desc
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}


	@Override
	public String toString() {
		// Only pcode and desc appear; the other fields are left out of the text.
		return "ParseDtcBean [pcode=" + pcode + ", desc=" + desc + "]";
	}


    /**
     * getDtcCode/setDtcCode and getPvalue/setPvalue share the pvalue field, so each pair sees the
     * other's writes.
     */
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
